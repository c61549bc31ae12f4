/*
 * Makes sure the database file at a fixed app path holds the bundled asset for schema version 2
 * before it is used. The constructor probes the file with two read-only opens, one for existence
 * and one for the stored version. If either finds the file missing or stale, it opens the database
 * once through the helper, which lets onCreate or onUpgrade run, then overwrites the file from the
 * asset and writes default output extensions to AppPrefs. onCreate builds four empty tables and
 * onUpgrade drops them first, so the copied asset, not these statements, supplies the rows.
 */
package mobi.obvirix.database2;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mobi.obvirix.prefs.AppPrefs;

/**
 * Opens the "ObviRix" database at version 2. On construction, if the file is absent or its
 * stored version is not 2, the file is replaced with the copy bundled in assets and the default
 * output extensions are set.
 */
public final class DatabaseHelper extends SQLiteOpenHelper
{
  private boolean   created     = false;
  
  private Context   context     = null;

  public DatabaseHelper(final Context context)
  {
    // A file reporting any version other than 2 is also what isOutdated treats as stale, so that
    // file gets replaced.
    super(context, "ObviRix", null, 2);
    this.context = context;
    
    Log.d("ObviRix", "CREATE DatabaseHelper");
    boolean isUpdatedDatabase;
    // Example: a file at version 1 makes isOutdated return true and is replaced, while a file at
    // version 2 is left untouched and keeps its rows.
    if (databaseExists())
    {
      isUpdatedDatabase = isOutdated(); // database is out dated
      Log.d("ObviRix", "IsUpdatedDatabase=" + isUpdatedDatabase);
    }
    else // Database not found
    {
      isUpdatedDatabase = true; // force it to re-create
    }
    if (isUpdatedDatabase)
    {
      // Opening through the helper creates the databases directory and file first, so the
      // FileOutputStream in copyPrebuiltDatabase has a place to write. It is closed again so
      // that no open handle is left on the file the copy replaces.
      getReadableDatabase().close();
      try
      {
        copyPrebuiltDatabase();
      }
      catch (IOException e)
      {
        // An IOException that reaches here came from closing a stream in copyPrebuiltDatabase,
        // because read and write errors are caught there. In that case the default extensions are
        // not written.
        Log.e("ObviRix", "Initialize data failed");
      }
    }
  }

  /**
   * Any exception on the read-only open counts as absent, not only a missing file, and it makes
   * the constructor rebuild the file.
   */
  private static boolean databaseExists()
  {
    SQLiteDatabase checkDB = null;
    try
    {
      // The same fixed path is used in isOutdated and copyPrebuiltDatabase, so all three must
      // change together.
      final String myPath = "/data/data/mobi.obvirix.threegpp2wmaconverter/databases/ObviRix";

      checkDB = SQLiteDatabase.openDatabase(myPath, null,
          SQLiteDatabase.OPEN_READONLY);
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      if (checkDB != null)
      {
        checkDB.close();
      }
    }
    return true;
  }

  /**
   * Starts as true, so a file that fails to open is stale too. Only a readable file whose version
   * is exactly 2 returns false.
   */
  private static boolean isOutdated()
  {
    SQLiteDatabase checkDB = null;
    boolean isOutdated = true;
    try
    {
      final String myPath = "/data/data/mobi.obvirix.threegpp2wmaconverter/databases/ObviRix";

      checkDB = SQLiteDatabase.openDatabase(myPath, null,
          SQLiteDatabase.OPEN_READONLY);
      final int currentVersion = checkDB.getVersion();
      isOutdated = currentVersion != 2;
    }
    catch (SQLiteException e)
    {
      // database doesn't exist yet.
    }
    finally
    {
      if (checkDB != null)
      {
        checkDB.close();
      }
    }
    return isOutdated;
  }

  private void copyPrebuiltDatabase() throws IOException
  {
    InputStream myInput = null;
    FileOutputStream myOutput = null;
    Log.d("ObviRix", "Running preInstallDatabase");
    try
    {
      myInput = this.context.getAssets().open("databases/ObviRix");
      final String myPath = "/data/data/mobi.obvirix.threegpp2wmaconverter/databases/ObviRix";
      myOutput = new FileOutputStream(myPath);
      final byte[] bytearray = new byte[1024];
      // Copies in 1024-byte chunks until read returns -1. A read or write error is logged below
      // and leaves a truncated file in place.
      int lenght = myInput.read(bytearray);
      while (lenght > 0)
      {
        myOutput.write(bytearray, 0, lenght);
        lenght = myInput.read(bytearray);
      }
    }
    catch (IOException e)
    {
      Log.e("ObviRix", "Can not initialize database");
    }
    finally
    {
      if (myOutput != null)
      {
        myOutput.close();
        myOutput.flush();
      }
      if (myInput != null)
      {
        myInput.close();
      }
    }
    // Defaults are written even after a failed read or write, provided closing the streams did not
    // throw. The return value of getInstance is not used.
    AppPrefs.getInstance(context);
    AppPrefs.setDefaultExtension("audio", "mp3");
    AppPrefs.setDefaultExtension("archive", "zip");
    AppPrefs.setDefaultExtension("cad", "dxf");
    AppPrefs.setDefaultExtension("document", "pdf");
    AppPrefs.setDefaultExtension("ebook", "azw3");
    AppPrefs.setDefaultExtension("image", "png");
    AppPrefs.setDefaultExtension("presentation", "pptx");
    AppPrefs.setDefaultExtension("spreadsheet", "xlsx");
    AppPrefs.setDefaultExtension("video", "avi");
    AppPrefs.setDefaultExtension("vector", "svg");
  }

  /**
   * Runs for a file with no schema version yet, such as one created by the constructor's
   * getReadableDatabase call. A failing statement skips the tables after it, and the error is only
   * logged.
   */
  @Override
  public final void onCreate(final SQLiteDatabase db)
  {
    created = true;
    try
    {
      Log.d("ObviRix", "CREATE Database");
      db.execSQL("CREATE TABLE if not exists tbConvertTask (_id INTEGER primary key autoincrement, "
          + "task_id INTEGER, "
          + "task_order INTEGER, "
          + "status INTEGER, "
          + "is_running INTEGER, "
          + "creat_time INTEGER, "
          + "last_update_time INTEGER, "
          + "finish_time INTEGER, "
          + "retry_count INTEGER, "
          + "auto_download INTEGER, "
          + "result_code INTEGER, "
          + "result_msg TEXT, "
          + "in_filename TEXT, "
          + "in_filepath TEXT, "
          + "in_format TEXT, "
          + "in_filesource TEXT, "
          + "in_mimetype TEXT, "
          + "convert_step TEXT, "
          + "convert_percent TEXT, "
          + "convert_size INTEGER, "
          + "out_download_url TEXT, "
          + "out_mimetype TEXT, "
          + "out_filename TEXT, "
          + "out_filepath TEXT, "
          + "out_format TEXT, "
          + "out_option TEXT, "
          + "out_email TEXT, "
          + "out_callback TEXT, "
          + "out_converter TEXT)");
      
      db.execSQL("CREATE TABLE if not exists tbProcessID (_id INTEGER primary key autoincrement, " 
          + "task_id INTEGER, " 
          + "process_id TEXT, " 
          + "url TEXT, " 
          + "host TEXT, " 
          + "expires INTEGER, " 
          + "maxtime INTEGER, " 
          + "minute INTEGER )");
      
      db.execSQL("CREATE TABLE if not exists tbExtension (_id INTEGER primary key autoincrement, " 
          + "groupname TEXT, " 
          + "formatname TEXT, " 
          + "mimeType TEXT, " 
          + "version INTEGER )");
      
      // Columns after _id follow the order in which ConversionType.fromCursor reads indices 1 to
      // 10, so a cursor over all columns of this table maps directly onto it. Reordering them here
      // would shift every field.
      db.execSQL("CREATE TABLE if not exists tbConversion (_id INTEGER primary key autoincrement, " 
          + "inputformat TEXT, " 
          + "outputformat TEXT, " 
          + "converter TEXT, " 
          + "converteroptions TEXT, " 
          + "shortnote TEXT, " 
          + "postid TEXT, " 
          + "type TEXT, " 
          + "note TEXT, " 
          + "maxtime TEXT, " 
          + "groupname TEXT )");
    }
    catch (SQLException e)
    {
      Log.d("ObviRix", "[DB]Error in onCreate");
    }
  }

  /**
   * Called when the stored version is below 2, and it discards all rows in the four tables. If one
   * DROP fails, the later drops are skipped but onCreate still runs, and its IF NOT EXISTS then
   * leaves a surviving table with its old columns.
   */
  @Override
  public final void onUpgrade(final SQLiteDatabase db, final int oldVersion,
      final int newVersion)
  {
    Log.d("ObviRix", "DatabaseHelper.onUpgrade IN");
    try
    {
      Log.d("ObviRix", "UPDATE Database");
      db.execSQL("DROP TABLE IF EXISTS tbConvertTask");
      db.execSQL("DROP TABLE IF EXISTS tbProcessID");
      db.execSQL("DROP TABLE IF EXISTS tbExtension");
      db.execSQL("DROP TABLE IF EXISTS tbConversion");
    }
    catch (SQLException e)
    {
      Log.d("ObviRix", "[DB]Error in onUpgrade");
    }
    onCreate(db);
    Log.d("ObviRix", "DatabaseHelper.onUpgrade OUT");
  }
}
