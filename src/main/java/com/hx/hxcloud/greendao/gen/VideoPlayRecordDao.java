/*
 * Maps VideoPlayRecord entities to the VIDEO_PLAY_RECORD table. createTable and dropTable hold the
 * DDL, bindValues writes an entity's twelve fields into a statement, and readKey and the
 * readEntity overloads read them back from a cursor row. Every column except the key is nullable
 * TEXT, so each write skips null fields and each read checks isNull. The Properties ordinals, the
 * DDL column order, the bind indexes and the cursor offsets all describe the same positions and
 * have to change together.
 */
package com.hx.hxcloud.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.hx.hxcloud.db.VideoPlayRecord;

/**
 * DAO for table "VIDEO_PLAY_RECORD", in the form greenDAO's generator gives it.
 */
public class VideoPlayRecordDao extends AbstractDao<VideoPlayRecord, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "VIDEO_PLAY_RECORD";

    /**
     * Properties of entity VideoPlayRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, stored in SQLite's "_id" column. The first argument of
         * each Property is the cursor offset of its column and, plus one, its bind index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SchoolHourId = new Property(1, String.class, "schoolHourId", false, "SCHOOL_HOUR_ID");
        public final static Property ModuleId = new Property(2, String.class, "moduleId", false, "MODULE_ID");
        public final static Property RecordId = new Property(3, String.class, "recordId", false, "RECORD_ID");
        /**
         * Watch time and the other values are kept as TEXT, so query conditions on these columns
         * compare strings: "10" sorts before "9".
         */
        public final static Property WatchTime = new Property(4, String.class, "watchTime", false, "WATCH_TIME");
        public final static Property IsComplate = new Property(5, String.class, "isComplate", false, "IS_COMPLATE");
        public final static Property Username = new Property(6, String.class, "username", false, "USERNAME");
        public final static Property Ext1 = new Property(7, String.class, "ext1", false, "EXT1");
        public final static Property Module = new Property(8, String.class, "module", false, "MODULE");
        public final static Property Ext2 = new Property(9, String.class, "ext2", false, "EXT2");
        public final static Property Ext3 = new Property(10, String.class, "ext3", false, "EXT3");
        public final static Property Ext4 = new Property(11, String.class, "ext4", false, "EXT4");
    }


    public VideoPlayRecordDao(DaoConfig config) {
        super(config);
    }

    public VideoPlayRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, the statement does nothing on an existing table; without it,
        // SQLite raises an error when the table is already there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_PLAY_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"SCHOOL_HOUR_ID\" TEXT," + // 1: schoolHourId
                "\"MODULE_ID\" TEXT," + // 2: moduleId
                "\"RECORD_ID\" TEXT," + // 3: recordId
                "\"WATCH_TIME\" TEXT," + // 4: watchTime
                "\"IS_COMPLATE\" TEXT," + // 5: isComplate
                "\"USERNAME\" TEXT," + // 6: username
                "\"EXT1\" TEXT," + // 7: ext1
                "\"MODULE\" TEXT," + // 8: module
                "\"EXT2\" TEXT," + // 9: ext2
                "\"EXT3\" TEXT," + // 10: ext3
                "\"EXT4\" TEXT);"); // 11: ext4
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, dropping a missing table throws; DaoMaster.dropAllTables passes its
        // flag straight through.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_PLAY_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoPlayRecord entity) {
        // Clearing comes first because a null field below is skipped rather than bound. A reused
        // statement would otherwise keep the previous entity's value instead of NULL.
        stmt.clearBindings();
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and for an INTEGER PRIMARY KEY column SQLite then
        // assigns the next rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind indexes are one-based, so each is the Property ordinal plus one: schoolHourId has
        // ordinal 1 and is bound at index 2.
        String schoolHourId = entity.getSchoolHourId();
        if (schoolHourId != null) {
            stmt.bindString(2, schoolHourId);
        }
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(3, moduleId);
        }
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(4, recordId);
        }
        String watchTime = entity.getWatchTime();
        if (watchTime != null) {
            stmt.bindString(5, watchTime);
        }
        String isComplate = entity.getIsComplate();
        if (isComplate != null) {
            stmt.bindString(6, isComplate);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(7, username);
        }
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(8, ext1);
        }
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(9, module);
        }
        String ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindString(10, ext2);
        }
        String ext3 = entity.getExt3();
        if (ext3 != null) {
            stmt.bindString(11, ext3);
        }
        String ext4 = entity.getExt4();
        if (ext4 != null) {
            stmt.bindString(12, ext4);
        }
    }

    /**
     * Holds the same bindings as the DatabaseStatement overload, for callers that hold a raw
     * SQLiteStatement. The two must stay identical.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoPlayRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String schoolHourId = entity.getSchoolHourId();
        if (schoolHourId != null) {
            stmt.bindString(2, schoolHourId);
        }
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(3, moduleId);
        }
        String recordId = entity.getRecordId();
        if (recordId != null) {
            stmt.bindString(4, recordId);
        }
        String watchTime = entity.getWatchTime();
        if (watchTime != null) {
            stmt.bindString(5, watchTime);
        }
        String isComplate = entity.getIsComplate();
        if (isComplate != null) {
            stmt.bindString(6, isComplate);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(7, username);
        }
        String ext1 = entity.getExt1();
        if (ext1 != null) {
            stmt.bindString(8, ext1);
        }
        String module = entity.getModule();
        if (module != null) {
            stmt.bindString(9, module);
        }
        String ext2 = entity.getExt2();
        if (ext2 != null) {
            stmt.bindString(10, ext2);
        }
        String ext3 = entity.getExt3();
        if (ext3 != null) {
            stmt.bindString(11, ext3);
        }
        String ext4 = entity.getExt4();
        if (ext4 != null) {
            stmt.bindString(12, ext4);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor row, so with offset 3
        // the key is read from column 3. A NULL key gives null rather than getLong's 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoPlayRecord readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, because getLong returns 0 for NULL, and a 0
        // would look like a real id.
        VideoPlayRecord entity = new VideoPlayRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // schoolHourId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // moduleId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // recordId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // watchTime
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // isComplate
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // username
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // ext1
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // module
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // ext2
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // ext3
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // ext4
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoPlayRecord entity, int offset) {
        // Refills an existing entity in place. Every field is overwritten, so a NULL column sets
        // its field back to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSchoolHourId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setModuleId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRecordId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setWatchTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsComplate(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUsername(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExt1(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setModule(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setExt2(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setExt3(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExt4(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoPlayRecord entity, long rowId) {
        // Writes the rowid SQLite assigned back into the entity and returns it as the entity's
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoPlayRecord entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoPlayRecord entity) {
        // Unlike getKey, a null entity here throws a NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes greenDAO call updateKeyAfterInsert after each insert, so the new id
        // lands in the entity.
        return true;
    }

}
