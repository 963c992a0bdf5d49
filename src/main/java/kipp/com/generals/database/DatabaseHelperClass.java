/*
 * Keeps the app's local SQLite store of friends. Its tables come from a prebuilt kipp_calls.db
 * asset that is copied into the app's databases directory, not from onCreate. createIfNotExist
 * must run before the first query; otherwise the helper opens a fresh empty file and later queries
 * find no tables. Each query and update method reopens the database into the shared sqlObj field;
 * some close it afterwards and others leave it open. Friend lookups match on user_id, while
 * deleteUser and getlastID use the _id row key.
 */
package kipp.com.generals.database;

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

import kipp.com.kipp.GeneralUsage;

public class DatabaseHelperClass extends SQLiteOpenHelper
{
	private static final String dbName =  "kipp_calls.db";
	private static final String dbLog4Debug =  "ruky";
	/**
	 * The directory the platform uses for this package's databases (set in the constructor from
	 * the helper's own file), since the asset copy writes to dbPath + dbName directly.
	 */
	private final String dbPath;
	private static final int dbVersion = 1;

	private SQLiteDatabase sqlObj;
	private Context context;


	/**
	 * Column names for the record table; KursorAdapter1 reads the same names as string literals.
	 */
	public static final String tableName =  "record",
			timeSaved =  "time",
			recordKontent =  "name",
			record_id =  "_id",
			mediaType =  "media_type",
			location =  "location";

	/**
	 * Column names for the friends table; edited_name, blocked and missed_call are used as
	 * literals in the queries below rather than as constants.
	 */
	public static final String friendTable =  "friends",
			userName =  "user_name",
			publicName =  "public_name",
			lastSeen =  "last_seen",
			userId =  "user_id",
			phoneNumber =  "phone";


	private Cursor theCursor;

	/**
	 * True when a file already sits at the helper's own database path; createIfNotExist relies on
	 * this so the asset is copied only once.
	 */
	public boolean checkIfDbExist(){
		File dbFile = new File(dbPath + dbName);
		return dbFile.exists();
	}


	public DatabaseHelperClass(Context context) {
		super(context, dbName, null, dbVersion);
		this.context = context;
		// getParent() drops the file name, and the trailing slash lets dbPath + dbName form the
		// full file path.
		this.dbPath = context.getDatabasePath(dbName).getParent() + "/";
		Log.d(dbLog4Debug, dbPath);
	}

	/**
	 * No schema is created here; copyTheDb writes the database file from the bundled
	 * kipp_calls.db asset instead.
	 */
	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {

	}

	/**
	 * With dbVersion at 1 nothing runs here, and createIfNotExist copies only when the file is
	 * missing, so a changed asset never replaces a file already on the device.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}

	/**
	 * Removes every friends row but keeps the table, then closes the connection.
	 */
	public void clearFriendsTable(){
		sqlObj = this.getWritableDatabase();
		sqlObj.delete(friendTable, null, null);
		sqlObj.close();
	}
	
	
	/**
	 * Returns the highest _id in the friends table as a string; it needs at least one row, because
	 * with none moveToFirst leaves no current row to read.
	 */
	public String getlastID(){
		
		sqlObj = this.getReadableDatabase();
		String theQuery = "select "+ record_id + " from "+ friendTable +" order by "+ record_id +" desc limit 1";
		Cursor cursor = sqlObj.rawQuery(theQuery, null);
		cursor.moveToFirst();
		String lastId = cursor.getString(0);
		cursor.close();
		return lastId;
	}
	
	
	/**
	 * Returns the public_name for a user_id, or an empty string when no row matches.
	 */
	public String getFriendName(String theId){
		
		sqlObj = this.getReadableDatabase();
		String theQuery = "select "+publicName+" from "+ friendTable + " where "+userId+" = ? limit 1";
		Cursor cursor = sqlObj.rawQuery(theQuery, new String[] { theId });
		String returnVal = "";
		if (cursor.moveToFirst()){
			returnVal = cursor.getString(0);
		}
		cursor.close();
		sqlObj.close();
		return returnVal;
	}

	/**
	 * Returns the edited_name that editName writes; "xxx" means no matching row or a failed query,
	 * since every exception is caught here.
	 */
	public String getEditedName(String theId){

		String returnVal = "xxx";
		try {
			sqlObj = this.getReadableDatabase();

		String theQuery = "select edited_name from " + friendTable + " where " + userId + " = ? limit 1";
			Cursor cursor = sqlObj.rawQuery(theQuery, new String[] { theId });
			if (cursor.moveToFirst()) {
				returnVal = cursor.getString(0);
			}
			cursor.close();

		} catch (Exception e){

		}
		return returnVal;
	}
	
	public String getFriendCountryAndFlag(String theId){

		String  returnVal = "xyz987";
		sqlObj = this.getReadableDatabase();
		String theQuery = "select "+phoneNumber+" from "+ friendTable + " where "+userId+" = ? limit 1";
		Cursor cursor = sqlObj.rawQuery(theQuery, new String[] { theId });

		if (cursor.moveToFirst()){
			String rawPhone = cursor.getString(0);
			// The stored phone value is expected to hold two parts separated by "_"; part 1 is
			// passed first and part 0 second to processCountry, and its result is returned, while
			// no matching row returns "xyz987".
			String[] phoneParts   = rawPhone.split("_");
			String realCountry =  GeneralUsage.processCountry(phoneParts[1], phoneParts[0], context);
			returnVal = realCountry;
		}

		sqlObj.close();
		cursor.close();
		return returnVal;
	}
	
	
	public void deleteUser(String theId){
		sqlObj = this.getWritableDatabase();
		// Matches the _id row key, not user_id, so theId must be an _id value such as getlastID or
		// a cursor's _id column gives.
		sqlObj.delete(friendTable, record_id + " = ?", new String[] { theId });
		sqlObj.close();		
	}

	public void editName(String theNewName, String userId_){
		try {
			sqlObj = this.getWritableDatabase();
			sqlObj.execSQL("update friends set edited_name = ? where " + userId + " = ?",
					new Object[] { theNewName, userId_ });
		}catch (Exception e){
			Log.d(dbLog4Debug, "sar bee issues: " + e.toString());
		}
	}

	/**
	 * Writes one friends row from the model's getters; exceptions are swallowed, so a failed
	 * insert leaves no trace.
	 */
	public void storeFriends(FriendModel friendObj){
		try {
			sqlObj = this.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(userId, friendObj.getUserId());
			values.put(publicName, friendObj.getName());
			values.put(userName, friendObj.getUsername());
			values.put(phoneNumber, friendObj.getPhoneNumber());
			values.put(lastSeen, friendObj.getLastSeen());
			// edited_name starts as the public name so getEditedName has a value before any
			// rename, and missed_call starts as "xx", the value writeSeenByUser writes to every
			// row.
			values.put("edited_name", friendObj.getName());
			values.put("blocked", friendObj.getBlockState());
			values.put("missed_call", "xx");

			// Inserts even when the user_id is already stored; checkIfAlreadyAdded, which returns
			// only 0 or 1 because of its limit 1, can be called first.
			sqlObj.insert(friendTable, null, values);
		} catch (Exception e){}
	}

	/**
	 * Counts all friends rows; 0 means the table is empty.
	 */
	public int anyRowyet(){

		sqlObj = this.getReadableDatabase();
		Cursor cursor = sqlObj.rawQuery("select _id from friends", null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	public int checkIfAlreadyAdded(String friendUserId){
		
		sqlObj = this.getReadableDatabase();
		String theQuery = "select "+record_id+" from "+ friendTable + " where "+userId+" = ? limit 1";
		Cursor cursor = sqlObj.rawQuery(theQuery, new String[] { friendUserId });	
		int count = cursor.getCount();
		cursor.close();
		return count;
	}
	
	
	/**
	 * The caller owns the returned cursor and must close it; the database is left open so the
	 * cursor can still read rows, most recent last_seen first.
	 */
	public Cursor getAllFriends(){
		sqlObj = this.getReadableDatabase();
		return sqlObj.rawQuery("select * from friends order by "+lastSeen+" desc",null);
	}


	public void writeSeenByUser(){
		try {

			sqlObj = this.getWritableDatabase();
			// There is no WHERE clause, so every row's missed_call is reset to "xx".
			String theQuery = "update friends set missed_call = " + "'xx'";
			sqlObj.execSQL(theQuery);
		}catch (Exception e){
			Log.d(dbLog4Debug, "sar bee issues: " + e.toString());
		}
	}

	public  void setUnBlock(String userIdString){

		try {
			sqlObj = this.getWritableDatabase();

			// 0 marks the user unblocked and setBlocked writes 1; failures are only logged.
			String theQuery = "update friends set blocked = " + 0 +" where "+userId+" = ?";
			sqlObj.execSQL(theQuery, new Object[] { userIdString });

		}catch (Exception e){
			Log.d(dbLog4Debug, "sar bee issues: " + e.toString());
		}

	}
	
	public  void setBlocked(String userIdString){
		
		try {
			sqlObj = this.getWritableDatabase();	
			String theQuery = "update friends set blocked = " + 1 +" where "+userId+" = ?";
			sqlObj.execSQL(theQuery, new Object[] { userIdString });
			
		}catch (Exception e){		
			Log.d(dbLog4Debug, "sar bee issues: " + e.toString());
		}
	}
	
	
	
	/**
	 * Upsert by user_id: an existing row only has its missed_call changed, while the name, time
	 * and phone arguments are used only when a new row is inserted.
	 */
	public void updateMissedCall(String userIdString, String missedCall, String user_name, String seenTime, String phone_num){

		try {
			sqlObj = this.getWritableDatabase();
			Cursor cursor = sqlObj.rawQuery("select * from friends where user_id = ? limit 1", new String[] { userIdString });

			if (cursor.getCount() > 0){
				String theQuery = "update friends set missed_call = ? where user_id = ?";
				sqlObj.execSQL(theQuery, new Object[] { missedCall, userIdString });
			} else {

				ContentValues toStore = new ContentValues();

				toStore.put("user_id", userIdString);
				toStore.put("missed_call", missedCall);
				toStore.put("public_name", user_name);
				toStore.put(lastSeen, seenTime);
				toStore.put(phoneNumber, phone_num);
				toStore.put("edited_name", user_name);
				// A row created here starts unblocked, with edited_name equal to user_name.
				toStore.put("blocked", "0");

				sqlObj.insert(friendTable, null, toStore);
			}
			cursor.close();

		}catch (Exception e){
			Log.d(dbLog4Debug, "sar bee issues: " + e.toString());
		}
	}
	
	
	public void updateFriendTime(String userId_, String lastSeenTime){
		try {
			sqlObj = this.getWritableDatabase();		  
			String theQuery = "update friends set last_seen = ? where "+userId+" = ?";
			sqlObj.execSQL(theQuery, new Object[] { lastSeenTime, userId_ });			
		}catch (Exception e){
			Log.d(dbLog4Debug, e.toString());
		}
	}
	
	
	/**
	 * Builds the row count followed by "*" plus each user_id, for at most 20 friends ordered by
	 * last_seen descending; for ids 7 and 3 the result is "2*7*3", and an empty table gives "0".
	 */
	public String get20FriendMax(){

		sqlObj = this.getReadableDatabase();
		String idList = "" ;
		String finalString = "" ;
		String countString = "" ;
		Cursor cursor = sqlObj.rawQuery("select user_id from friends order by last_seen desc limit 20", null);

		if (cursor != null){
			int rowCount = cursor.getCount();

			while (cursor.moveToNext()){
				idList = idList+"*"+cursor.getString(0);
			}

			countString = Integer.toString(rowCount);
			finalString = countString + idList;
			cursor.close();
			
		}else {
			finalString = "0";
		}
		return finalString;
	}
	
	
	
	/**
	 * Copies the asset only when no database file exists, so a file already present is never
	 * overwritten; copy errors are logged, not thrown.
	 */
	public void createIfNotExist(){
		if (checkIfDbExist()){

			Log.d(dbLog4Debug, "Database already created or existing");
		}else{
			try{

				copyTheDb();
				Log.d(dbLog4Debug, "Database created successfully");
			}catch (IOException err){

				Log.d(dbLog4Debug, "The problem is: " + err.toString());
			}
		}
	}
	
	
	/**
	 * Writes the bundled asset byte for byte to dbPath + dbName, replacing any file already there.
	 */
	public void copyTheDb() throws IOException {

		// The databases directory is made without opening the database, so the helper opens the
		// copied file, not an empty one of its own.
		new File(dbPath).mkdirs();

		//set up writePath
		String writePath = dbPath+dbName;

		//set up inputstream
		InputStream inputStream = context.getAssets().open(dbName);

		//set up outputstream
		OutputStream outputStream = new FileOutputStream(writePath);

		byte[] buffer = new byte[1024];
		int length;
		// read returns -1 at end of stream, which ends the loop; only length bytes of each
		// 1024-byte buffer are written because the last read can fill less.
		while ((length = inputStream.read(buffer))>0){
			outputStream.write(buffer, 0, length);
		}
		outputStream.flush();
		outputStream.close();
		inputStream.close();
	}
	
	
}
