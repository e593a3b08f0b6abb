/*
 * Keeps a signed-in user's session on the device in one SQLite database with four tables: a login
 * row, two kinds of location lists, and key/value items that hold remarks. A single shared helper
 * opens a writable connection when it is built and keeps it in db, which every insert, query and
 * delete below uses. Callers store data with login or loginWithLocations plus the insert
 * overloads, read it back with the get methods, and wipe it with logout or the two CLEAR methods.
 * All four tables are created together in onCreate the first time the database file is opened.
 */
package com.valrerio.mmsky.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valrerio.mmsky.OjtLocation;
import com.valrerio.mmsky.Remark;
import com.valrerio.mmsky.VLocation;

import java.util.ArrayList;
import java.util.List;

public class SqLite extends SQLiteOpenHelper {
    /**
     * Column names are reused as both the CREATE TABLE text and the ContentValues keys, so
     * renaming a constant changes the schema and every query that uses it.
     */
    private static final String T_LOGIN = "login";
    private static final String L_EID = "e_id";

    private static final String L_ID = "id";
    private static final String L_ESTABLISHMENT = "establishment";
    private static final String L_NAME = "name";
    private static final String L_LOC_ID = "loc_id";
    private static final String L_LOC_NAME = "loc_name";
    private static final String L_PHOTO = "photo";
    private static final String L_FACE = "face";

    private static final String L_LAT = "lat";
    private static final String L_LNG = "lng";
    private static final String L_RADIUS = "radius";

    private static final String L_MOBILE = "mobile";
    private static final String L_ROLE = "role";
    private static final String L_TOKEN = "token";
    private static final String L_EPFO_VERIFIED = "epfo_verified";
    private static final String L_REMARK = "is_remark";

    private static final String T_LOCATION = "locations";
    private static final String LO_ID = "id";
    private static final String LO_ADDRESS = "address";
    private static final String LO_STATE = "state";
    private static final String LO_DISTRICT = "district";
    private static final String LO_CITY = "city";
    private static final String LO_SUBMITTED = "submitted";
    private static final String LO_EDITABLE = "editable";

    private static final String T_V_LOCATION = "v_locations";
    private static final String V_ID = "id";
    private static final String V_MMSKY = "mmsky";
    private static final String V_MMSKY_ID = "mmsky_id";
    private static final String V_ADDRESS = "address";
    private static final String V_STATE = "state";
    private static final String V_DISTRICT = "district";
    private static final String V_CITY = "city";
    private static final String V_LAT = "lat";
    private static final String V_LNG = "lng";
    private static final String V_SUBMITTED = "submitted";
    private static final String V_VERIFIED = "verified";

    private static final String T_ITEM = "items";
    /**
     * Item column names are upper case and are used exactly as written, unlike the lower-case
     * names of the other tables.
     */
    private static final String I_KEY = "I_KEY";
    private static final String I_VALUE = "I_VALUE";
    private static final String I_EXTRA = "I_EXTRA";

    /**
     * Shared helper, created on the first call to instance and returned on every later call.
     */
    private static SqLite sqLite;

    /**
     * Lazily builds the helper, so the Context passed on the first call is the one the helper
     * keeps; contexts passed later are ignored.
     */
    public static SqLite instance(Context context) {
        if (sqLite == null) {
            sqLite = new SqLite(context);
        }
        return sqLite;
    }

    /**
     * Writable connection set in the constructor and used by every read and write method.
     */
    private SQLiteDatabase db;
    /**
     * Passed to SQLiteOpenHelper, which runs onCreate when the file is new and onUpgrade only when
     * the stored version is lower than this value.
     */
    private static final int Version = 1;

    private SqLite(Context context) {
        super(context, "secure_new_mm_sky.db", null, Version);
        // Opening the database here runs onCreate on first launch before the call returns, so the
        // tables exist before any method can touch db.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The login table has no key, so nothing stops several rows from existing; getLogin reads
        // only the first row the query yields.
        String sql_tbl_login = "CREATE TABLE "
                +
                T_LOGIN +
                "(" +
                L_EID + " integer," +
                L_ID + " varchar," +
                L_ESTABLISHMENT + " varchar," +
                L_NAME + " varchar," +
                L_MOBILE + " varchar," +
                L_ROLE + " varchar," +
                L_LOC_ID + " varchar," +
                L_LOC_NAME + " varchar," +
                L_PHOTO + " varchar," +
                L_FACE + " varchar," +
                L_TOKEN + " varchar," +
                L_EPFO_VERIFIED + " integer," +
                L_LAT + " REAL," +
                L_LNG + " REAL," +
                L_RADIUS + " integer," +
                L_REMARK + " integer" +
                ");";
        db.execSQL(sql_tbl_login);
        // Holds the locations read back as OjtLocation; submitted and editable are stored as 1 or
        // 0.
        String sql_tbl_location = "CREATE TABLE "
                +
                T_LOCATION +
                "(" +
                LO_ID + " varchar," +
                LO_ADDRESS + " varchar," +
                LO_STATE + " varchar," +
                LO_DISTRICT + " varchar," +
                LO_CITY + " varchar," +
                LO_SUBMITTED + " integer," +
                LO_EDITABLE + " integer" +
                ");";
        db.execSQL(sql_tbl_location);
        // lat and lng are declared varchar here even though they are written from VLocation's
        // getters and read back with getDouble, leaving SQLite to convert the stored value.
        String sql_tbl_vlocation = "CREATE TABLE "
                +
                T_V_LOCATION +
                "(" +
                V_ID + " varchar," +
                V_MMSKY + " varchar," +
                V_MMSKY_ID + " varchar," +
                V_ADDRESS + " varchar," +
                V_STATE + " varchar," +
                V_DISTRICT + " varchar," +
                V_CITY + " varchar," +
                V_LAT + " varchar," +
                V_LNG + " varchar," +
                V_SUBMITTED + " integer," +
                V_VERIFIED + " integer" +
                ");";
        db.execSQL(sql_tbl_vlocation);
        // Generic key/value table that holds remarks; I_EXTRA is written as an empty string and
        // never read.
        String sql_tbl_item = "CREATE TABLE "
                +
                T_ITEM +
                "(" +
                I_KEY + " varchar," +
                I_VALUE + " varchar," +
                I_EXTRA + " varchar" +
                ");";
        db.execSQL(sql_tbl_item);
        // Keeps the handle passed to onCreate; the constructor then assigns the handle returned by
        // getWritableDatabase.
        this.db = db;
    }

    /**
     * Empty, so with Version at 1 a schema change needs a version bump plus code here to reach
     * existing installs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Writes all sixteen columns of one login row, turning the two flags into 1 or 0; earlier rows
     * are not removed first.
     */
    public void login(Login login) {
        ContentValues values = new ContentValues();
        values.put(L_EID, login.getEid());
        values.put(L_ID, login.getId());
        values.put(L_NAME, login.getName());
        values.put(L_ESTABLISHMENT, login.getEstablishment());
        values.put(L_LOC_ID, login.getLocationId());
        values.put(L_LOC_NAME, login.getLocation());
        values.put(L_PHOTO, login.getPhoto());
        values.put(L_FACE, login.getFace());
        values.put(L_LAT, login.getLat());
        values.put(L_LNG, login.getLng());
        values.put(L_RADIUS, login.getRadius());
        values.put(L_MOBILE, login.getMobile());
        values.put(L_ROLE, login.getRole());
        values.put(L_TOKEN, login.getToken());
        values.put(L_EPFO_VERIFIED, login.isEpfoVerified() ? 1 : 0);
        values.put(L_REMARK, login.isRemark() ? 1 : 0);
        db.insert(T_LOGIN, null, values);
    }

    /**
     * Stores a login without e_id, location, photo, face, lat, lng or radius, so those columns
     * stay NULL and getLogin hands null for the string ones; then saves each given VLocation.
     */
    public void loginWithLocations(Login login, List<VLocation> vlocations) {
        ContentValues values = new ContentValues();
        values.put(L_ID, login.getId());
        values.put(L_NAME, login.getName());
        values.put(L_ESTABLISHMENT, login.getEstablishment());
        values.put(L_MOBILE, login.getMobile());
        values.put(L_ROLE, login.getRole());
        values.put(L_TOKEN, login.getToken());
        values.put(L_EPFO_VERIFIED, login.isEpfoVerified() ? 1 : 0);
        values.put(L_REMARK, login.isRemark() ? 1 : 0);
        db.insert(T_LOGIN, null, values);
        // Each location is inserted as its own statement through insert(VLocation), with no
        // transaction around the loop, so a failure partway leaves the earlier rows written.
        for (VLocation vLocation : vlocations) {
            insert(vLocation);

        }
    }


    /**
     * Maps an OjtLocation to one row; isEdited is what fills the editable column.
     */
    public void insert(OjtLocation location) {
        ContentValues values = new ContentValues();
        values.put(LO_ID, location.getID());
        values.put(LO_ADDRESS, location.getAddress());
        values.put(LO_STATE, location.getState());
        values.put(LO_DISTRICT, location.getDistrict());
        values.put(LO_CITY, location.getCity());
        values.put(LO_SUBMITTED, location.isSubmitted() ? 1 : 0);
        values.put(LO_EDITABLE, location.isEdited() ? 1 : 0);
        db.insert(T_LOCATION, null, values);
    }

    /**
     * Establishment goes to the mmsky column and establishment id to mmsky_id; the two flags
     * become 1 or 0.
     */
    public void insert(VLocation location) {
        ContentValues values = new ContentValues();
        values.put(V_ID, location.getID());
        values.put(V_MMSKY, location.getEstablishment());
        values.put(V_MMSKY_ID, location.getEstablishmentId());
        values.put(V_ADDRESS, location.getAddress());
        values.put(V_STATE, location.getState());
        values.put(V_DISTRICT, location.getDistrict());
        values.put(V_CITY, location.getCity());
        values.put(V_LAT, location.getLat());
        values.put(V_LNG, location.getLng());
        values.put(V_SUBMITTED, location.isSubmitted() ? 1 : 0);
        values.put(V_VERIFIED, location.isVerified() ? 1 : 0);
        db.insert(T_V_LOCATION, null, values);
    }

    /**
     * A remark is stored as id in I_KEY and name in I_VALUE, read back in the same pairing by
     * getRemarks.
     */
    public void insert(Remark remark) {
        ContentValues values = new ContentValues();
        values.put(I_KEY, remark.getId());
        values.put(I_VALUE, remark.getName());
        values.put(I_EXTRA, "");
        db.insert(T_ITEM, null, values);
    }

    /**
     * Returns null when the login table is empty, which callers can use to tell that no one is
     * signed in.
     */
    public Login getLogin() {
        Login login = null;
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + T_LOGIN, null);) {

            // Advances once, so only the first row is turned into a Login even when several exist.
            if (cursor.moveToNext()) {
                login = new Login(
                        cursor.getLong(cursor.getColumnIndexOrThrow(L_EID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_ESTABLISHMENT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_LOC_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_LOC_NAME)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_PHOTO)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_FACE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_MOBILE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_ROLE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(L_TOKEN)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(L_EPFO_VERIFIED)) == 1,
                        cursor.getDouble(cursor.getColumnIndexOrThrow(L_LAT)),
                        cursor.getDouble(cursor.getColumnIndexOrThrow(L_LNG)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(L_RADIUS)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(L_REMARK)) == 1
                );
            }
        }
        return login;
    }

    /**
     * Returns every stored OjtLocation in cursor order; an empty table gives an empty list, not
     * null.
     */
    public List<OjtLocation> getLocations() {
        List<OjtLocation> locationsList = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + T_LOCATION, null);) {
            while (cursor.moveToNext()) {
                OjtLocation location = new OjtLocation(cursor.getString(cursor.getColumnIndexOrThrow(LO_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LO_ADDRESS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LO_STATE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LO_DISTRICT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LO_CITY)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(LO_SUBMITTED)) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow(LO_EDITABLE)) == 1
                );
                locationsList.add(location);
            }
        }
        return locationsList;
    }

    public OjtLocation getLocation(String id) {
        // The id is bound through the ? placeholder; a null id becomes the text "null" via
        // String.valueOf and so only matches a row whose id is that text.
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + T_LOCATION + " WHERE " + LO_ID + "=?", new String[]{String.valueOf(id)});) {
            // The return inside the loop makes this act as a single check: the first matching row
            // is returned and null follows when none match.
            while (cursor.moveToNext()) {
                return new OjtLocation(cursor.getString(cursor.getColumnIndexOrThrow(LO_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LO_ADDRESS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LO_STATE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LO_DISTRICT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(LO_CITY)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(LO_SUBMITTED)) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow(LO_EDITABLE)) == 1
                );
            }
        }
        return null;
    }

    /**
     * Returns every row of v_locations as a VLocation; an empty table gives an empty list.
     */
    public List<VLocation> getVLocations() {
        List<VLocation> locationsList = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + T_V_LOCATION, null);) {
            while (cursor.moveToNext()) {
                // Reads mmsky_id before mmsky and verified before submitted, so this argument
                // order must be kept in step with VLocation's constructor parameters when either
                // changes.
                VLocation location = new VLocation(cursor.getString(cursor.getColumnIndexOrThrow(V_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_MMSKY_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_MMSKY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_ADDRESS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_STATE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_DISTRICT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_CITY)),
                        cursor.getDouble(cursor.getColumnIndexOrThrow(V_LAT)),
                        cursor.getDouble(cursor.getColumnIndexOrThrow(V_LNG)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(V_VERIFIED)) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow(V_SUBMITTED)) == 1
                );
                locationsList.add(location);
            }
        }
        return locationsList;
    }

    /**
     * Same single-row lookup as getLocation, on v_locations, returning null when no row has the
     * given id.
     */
    public VLocation getVLocation(String id) {
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + T_V_LOCATION + " WHERE " + V_ID + "=?", new String[]{String.valueOf(id)});) {
            while (cursor.moveToNext()) {
                return new VLocation(cursor.getString(cursor.getColumnIndexOrThrow(V_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_MMSKY_ID)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_MMSKY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_ADDRESS)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_STATE)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_DISTRICT)),
                        cursor.getString(cursor.getColumnIndexOrThrow(V_CITY)),
                        cursor.getDouble(cursor.getColumnIndexOrThrow(V_LAT)),
                        cursor.getDouble(cursor.getColumnIndexOrThrow(V_LNG)),
                        cursor.getInt(cursor.getColumnIndexOrThrow(V_VERIFIED)) == 1,
                        cursor.getInt(cursor.getColumnIndexOrThrow(V_SUBMITTED)) == 1
                );
            }
        }
        return null;
    }


    /**
     * Rebuilds each Remark from I_KEY and I_VALUE only; an empty items table gives an empty list.
     */
    public List<Remark> getRemarks() {
        List<Remark> remarkList = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("SELECT * FROM " + T_ITEM, null);) {

            while (cursor.moveToNext()) {
                remarkList.add(new Remark(
                        cursor.getString(cursor.getColumnIndexOrThrow(I_KEY)),
                        cursor.getString(cursor.getColumnIndexOrThrow(I_VALUE))
                ));
            }
        }
        return remarkList;
    }

    /**
     * Deletes all rows from every table while keeping the tables, so the next login starts from
     * empty storage without re-running onCreate.
     */
    public void logout() {
        db.delete(T_LOGIN, null, null);
        db.delete(T_LOCATION, null, null);
        db.delete(T_V_LOCATION, null, null);
        db.delete(T_ITEM, null, null);
    }

    /**
     * Clears only the locations table; v_locations and the login row are left as they are.
     */
    public void CLEAR_OJT() {
        db.delete(T_LOCATION, null, null);
    }

    /**
     * Clears the items table, so remarks are replaced by calling this before inserting a fresh
     * set.
     */
    public void CLEAR_REMARK() {
        db.delete(T_ITEM, null, null);
    }

    /**
     * The update has no WHERE clause, so every login row gets the new face value, which with one
     * stored login means that row.
     */
    public void updateFace(String face) {
        ContentValues values = new ContentValues();
        values.put(L_FACE, face);
        db.update(T_LOGIN, values, null, null);
    }
}
