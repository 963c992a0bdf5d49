/*
 * Manages a prepackaged SQLite database holding text and sound records in one table. The schema
 * comes from an asset file that createIfNotExist and copyTheDb copy into the app's databases
 * directory, because onCreate and onUpgrade are empty. That copy must run before any method opens
 * the database. Otherwise the helper creates an empty file, which checkIfDbExist then reports as
 * existing, and the table is never there. Write methods open a writable database and close it
 * after one statement; read methods leave it open and return cursors or counts. Each call
 * overwrites the shared sqlObj field.
 */
package kipp.com.record_write;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DbHelperKlass extends SQLiteOpenHelper {
    private static final String dbName = "kipp_record_write.db";
    private String dbPath;
    private static final String dbLog4Debug = "ruky";
    private static final int dbVersion = 1;
    /**
     * Column names shared with HandleKursorAdapter; record_id is "_id", the column CursorAdapter
     * requires.
     */
    public static final String tableName = "record", timeSaved = "time", recordKontent = "name",  location = "location", record_id = "_id", mediaType = "media_type";

    private SQLiteDatabase sqlObj;
    private Cursor theCursor;
    private Context context;

   public DbHelperKlass(Context context) {
        super(context, dbName, null, dbVersion);
        this.context = context;
        // Parent directory of the helper's own database file plus a trailing slash, so dbPath +
        // dbName is the full file path.
        dbPath = context.getDatabasePath(dbName).getParent() + "/";
       Log.d(dbLog4Debug, dbPath);

    }
    /**
     * Checks dbPath, the directory of the helper's own database file.
     */
    public boolean checkIfDbExist(){
        File databasePath = new File(dbPath + dbName);
        return databasePath.exists();
    }
    /**
     * Stores the media type as the given int; the adapter reads it back as text, so 1 shows as "1"
     * and gets the pen icon.
     */
    public void save_Record(int iMediaType, String kontent, String time ){
        sqlObj = this.getWritableDatabase();

        ContentValues contentV = new ContentValues();
        contentV.put(recordKontent, kontent );
        contentV.put(timeSaved, time);
        contentV.put(mediaType, iMediaType);
        sqlObj.insert(tableName, null, contentV);

        sqlObj.close();

    }
    /**
     * Sound records are marked with media type "0" and also keep the file path in location, which
     * save_Record leaves empty.
     */
    public void saveSoundData(String time, String path, String kontent ){
        sqlObj = this.getWritableDatabase();

        ContentValues contentV = new ContentValues();
        contentV.put(recordKontent, kontent );
        contentV.put(mediaType, "0");
        contentV.put(location, path);

        contentV.put(timeSaved, time);
        sqlObj.insert(tableName, null, contentV);

        sqlObj.close();

    }

    /**
     * Counts rows by fetching every id; returns 0 for an empty table.
     */
    public int anyRowyet(){
       sqlObj = this.getReadableDatabase();
        Cursor c = sqlObj.rawQuery("select "+record_id +" from "+ tableName, null);
        int count = c.getCount();
        c.close();
        return count;
    }
    /**
     * At most one row is returned. The cursor and the database stay open, so the caller must close
     * the cursor.
     */
    public Cursor checkMediaType(String id){
        sqlObj = this.getReadableDatabase();
        return  sqlObj.rawQuery("select "+ mediaType +", "+recordKontent +", "+ location +
                " from "+ tableName + " where "+ record_id + " = ? limit 1", new String[]{id});
    }

    /**
     * Only the content and time change; the media type and location of the row are kept.
     */
    public void editKontent( String kontent ,String time, String recordId){
        sqlObj = this.getWritableDatabase();

        ContentValues contentV = new ContentValues();
        contentV.put(recordKontent, kontent );
        contentV.put(timeSaved, time);
        sqlObj.update(tableName, contentV, record_id + " = ?", new String[]{recordId});

        sqlObj.close();
    }

    public void deleteAselection(String recordId){
        sqlObj = this.getWritableDatabase();

        sqlObj.delete(tableName,  record_id + " = ?", new String[]{recordId});
        sqlObj.close();

    }

     /**
      * Rows come back ordered by _id, highest first. An empty table gives null rather than an
      * empty cursor, so callers must check for null before building an adapter.
      */
     public Cursor showAllData(){
           sqlObj = this.getReadableDatabase();
           String[] columns={mediaType,record_id, recordKontent, timeSaved  };

          Cursor c = sqlObj.query(tableName, columns, null,null,null,null,
                  record_id+" desc ", null);
           // moveToNext on a fresh cursor moves to the first row and reports whether one exists.
           if(c.moveToNext()){

            return c;
           }
           c.close();
           return null;

    }

    /**
     * An IOException during the copy is only logged, so the caller is not told that no database
     * file was made.
     */
    public void createIfNotExist(){
       if (checkIfDbExist()){
           Log.d(dbLog4Debug, "Database already created or existing" );
       }
       else try {
                copyTheDb();
                Log.d(dbLog4Debug, "Database created successfully");
            } catch (IOException e) {
               Log.d(dbLog4Debug, "The problem is: " + e.toString());
            }
    }

    public void copyTheDb() throws  IOException{
       // The databases directory is made without opening the database, so the helper later opens
       // the copied file.
       new File(dbPath).mkdirs();
        // The asset must be named exactly dbName, since the same name is used for the copied file.
        InputStream myIn = context.getAssets().open(dbName);
        String outputFileName = dbPath + dbName;
        OutputStream myOut = new FileOutputStream(outputFileName);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, which ends the loop; each chunk writes only the length
        // bytes actually read.
        while ((length = myIn.read(buffer)) > 0) {
            myOut.write(buffer, 0, length);
        }
        myOut.flush();
        myOut.close();
        myIn.close();

    }



    /**
     * Left empty because the tables come from the copied asset; a database created here would have
     * none.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
