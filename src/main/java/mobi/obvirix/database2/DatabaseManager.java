package mobi.obvirix.database2;

import android.database.sqlite.SQLiteDatabase;

/**
 * Shares one database connection of the DatabaseHelper between all callers. Every openDatabase is
 * paired with a closeDatabase; the connection is opened on the first open and closed when the last
 * caller has closed it.
 */
public final class DatabaseManager {
    private static DatabaseManager instance;
    private static DatabaseHelper databaseHelper;
    private int openCounter;
    private SQLiteDatabase database;

    /**
     * Only the first call takes effect; later helpers are ignored.
     */
    public static synchronized void initializeInstance(final DatabaseHelper helper) {
        if (instance == null) {
            instance = new DatabaseManager();
            databaseHelper = helper;
        }
    }

    public static synchronized DatabaseManager getInstance() {
        return instance;
    }

    public final synchronized SQLiteDatabase openDatabase() {
        openCounter++;
        if (openCounter == 1) {
            database = databaseHelper.getWritableDatabase();
        }
        return database;
    }

    public final synchronized void closeDatabase() {
        openCounter--;
        if (openCounter == 0) {
            database.close();
        }
    }
}
