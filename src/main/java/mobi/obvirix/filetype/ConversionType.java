/*
 * Holds one conversion rule, made of an input format, an output format, a converter and its
 * options plus notes. It moves that rule between three forms: JSON text, rows of the tbConversion
 * table, and ContentValues for writing to that table. fromJsonArray parses a JSON array string and
 * builds each element through fromJsonObject, which fills every missing or unreadable field with
 * an empty string. fromCursor reads rows back by column position and is the only path that sets a
 * real record id. toContentValues writes the ten text fields under tbConversion column names and
 * leaves _id out.
 */
package mobi.obvirix.filetype;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ConversionType
{
  /**
   * recordId stays 0 unless the object came from fromCursor. toContentValues does not write it, so
   * inserts get their id from the table's autoincrement.
   */
  private int        recordId          = 0;
  private String     inputFormat       = null;
  private String     outputFormat      = null;
  private String     converter         = null;
  private String     converterOptions  = null;
  private String     shortNote         = null;
  private String     postId            = null;
  private String     type              = null;
  private String     note              = null;
  private String     maxTime           = null;
  private String     group             = null;

  /**
   * Every text field starts as an empty string rather than null, and recordId starts as 0.
   */
  public ConversionType()
  {
    this(0, "", "", "", "", "", "", "", "", "", "");
  }
  
  public ConversionType(final int recordId, final String inputFormat, final String outputFormat, 
                        final String converter, final String converterOptions, final String shortNote, 
                        final String postId, final String type, final String note, 
                        final String maxTime, final String group)
  {
    this.recordId = recordId;
    this.inputFormat = inputFormat;
    this.outputFormat = outputFormat;
    this.converter = converter;
    this.converterOptions = converterOptions;
    this.shortNote = shortNote;
    this.postId = postId;
    this.type = type;
    this.note = note;
    this.maxTime = maxTime;
    this.group = group;
  }
  
  /**
   * Returns null for a null argument instead of throwing, so callers must check the result before
   * passing it to an insert or update.
   */
  public static final ContentValues toContentValues(ConversionType ct)
  {
    if (ct == null) 
    {
      Log.e("ObviRix", "WTH, why you give me null value");
      return null;
    }
    final ContentValues values = new ContentValues();
    values.put("inputformat", ct.inputFormat);
    values.put("outputformat", ct.outputFormat);
    values.put("converter", ct.converter);
    values.put("converteroptions", ct.converterOptions);
    values.put("shortnote", ct.shortNote);
    values.put("postid", ct.postId);
    values.put("type", ct.type);
    values.put("note", ct.note);
    values.put("maxtime", ct.maxTime);
    values.put("groupname", ct.group);

    return values;
  }
  
  /**
   * Iterates with moveToNext from the cursor's current position, so a fresh cursor yields every
   * row and an empty one yields an empty list, not null. The cursor is left open. Columns are read
   * by index, assuming _id comes first and the ten text columns follow in table order.
   */
  public static final ArrayList fromCursor(final Cursor cursor)
  {
    if (cursor ==  null)
    {
      Log.e("ObviRix", "Invalid input cursor");
      return null;
    }
    
    final ArrayList result = new ArrayList<ConversionType>();
    while (cursor.moveToNext())
    {
      final int recordId = cursor.getInt(0);
      final String inputFormat = cursor.getString(1);
      final String outputFormat = cursor.getString(2);
      final String converter = cursor.getString(3);
      final String converterOptions = cursor.getString(4);
      final String shortNote = cursor.getString(5);
      final String postId = cursor.getString(6);
      final String type = cursor.getString(7);
      final String note = cursor.getString(8);
      final String maxTime = cursor.getString(9);
      final String group = cursor.getString(10);
      ConversionType currentConfig = new ConversionType(recordId, inputFormat, outputFormat, 
          converter, converterOptions, shortNote, 
          postId, type, note, 
          maxTime, group);
      result.add(currentConfig);
    }
    return result;
  }
  
  /**
   * Returns null, not an empty list, for a null string, an empty array such as "[]", or any parse
   * failure. Example: a two-element array of objects yields a list of two, each with recordId 0.
   */
  public static final ArrayList fromJsonArray(final String jsonString)
  {
    if (jsonString == null)
    {
      Log.e("ObviRix", "response is null");
      return null;
    }
    final ArrayList result = new ArrayList<ConversionType>();
    try
    {
      final JSONArray jsonArray = new JSONArray(jsonString);
      if (jsonArray.length() != 0)
      {
        final int elementCount = jsonArray.length();
        Log.d("ObviRix", "Element count=" + elementCount);
        for (int i = 0; i < elementCount; i++)
        {
          // getJSONObject throws for an element that is not an object, and the outer catch then
          // discards the whole list rather than skipping that element.
          final JSONObject jObject = jsonArray.getJSONObject(i);
          if (jObject == null)
          {
            Log.e("ObviRix", "Can not get JSON at element:" + i);
            continue;
          }
          ConversionType currentConfig = fromJsonObject(jObject);
          if (currentConfig == null)
          {
            Log.e("ObviRix", "Element is null at id:" + i);
            continue;
          }
          Log.e("ObviRix", "\n+++++++++++++++++++++++++++\nElement:"
              + i + ":\n" + currentConfig);
          result.add(currentConfig);
        }
      }
      else
      {
        return null;
      }
    }
    catch (Exception e)
    {
      Log.e("ObviRix", "WTF, can not parser data");
      return null;
    }
    
    return result;
  }
  
  /**
   * Reads each key in its own try, so one missing key costs only that field, which becomes an
   * empty string. Any non-null result has recordId 0.
   */
  private static ConversionType fromJsonObject(final JSONObject json)
  {
    if (json == null)
    {
      Log.e("ObviRix", "json input is null, how can i do");
      return null;
    }
    
    String inputFormat;
    try
    {
      inputFormat = json.getString("inputformat");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, inputformat is null");
      inputFormat = "";
    }
    String outputFormat;
    try
    {
      outputFormat = json.getString("outputformat");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, outputFormat is null");
      outputFormat = "";
    }
    String converter;
    try
    {
      converter = json.getString("converter");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, converter is null");
      converter = "";
    }
    
    String converterOptions;
    try
    {
      // converteroptions must be a nested JSON object and is kept as its serialized text. A plain
      // string value or a missing key gives an empty string instead.
      final JSONObject coovObject = json.getJSONObject("converteroptions");
      converterOptions = coovObject.toString();
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, converterOptions is null");
      converterOptions = "";
    }
    String shortNote;
    try
    {
      shortNote = json.getString("shortnote");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, shortnote is null");
      shortNote = "";
    }
    
    String postId;
    try
    {
      postId = json.getString("postid");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, postId is null");
      postId = "";
    }
    
    String type;
    try
    {
      type = json.getString("type");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, type is null");
      type = "";
    }
    
    String note;
    try
    {
      note = json.getString("note");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, note is null");
      note = "";
    }
    
    String maxTime;
    try
    {
      maxTime = json.getString("maxtime");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, maxTime is null");
      maxTime = "";
    }
    
    String group;
    try
    {
      // The JSON key is group, while toContentValues stores this value under the column groupname.
      group = json.getString("group");
    }
    catch (JSONException e1) 
    {
      Log.w("ObviRix", "WTF, group is null");
      group = "";
    }
    
    final ConversionType result = new ConversionType(0, inputFormat, outputFormat, converter, converterOptions, shortNote, postId, type, note, maxTime, group);
    
    return result;
  }
  
  /**
   * @return the inputFormat
   */
  public final String getInputFormat()
  {
    return inputFormat;
  }

  /**
   * @return the outputFormat
   */
  public final String getOutputFormat()
  {
    return outputFormat;
  }

  /**
   * Produces a multi-line dump with one labelled field per line. fromJsonArray logs it for each
   * parsed element.
   */
  @Override
  public final String toString()
  {
    StringBuffer result = new StringBuffer("ConversionType:\n");
    result.append("id:").append(recordId).append("\n");
    result.append("mInputFormat:").append(inputFormat).append("\n");
    result.append("mOutputFormat:").append(outputFormat).append("\n");
    result.append("mConverter:").append(converter).append("\n");
    result.append("mConvertOptions:").append(converterOptions).append("\n");
    result.append("mShortNote:").append(shortNote).append("\n");
    result.append("mPostId:").append(postId).append("\n");
    result.append("mType:").append(type).append("\n");
    result.append("mNote:").append(note).append("\n");
    result.append("mMaxTime:").append(maxTime).append("\n");
    result.append("mGroup:").append(group);
    return result.toString();
  }
}
