/*
 * Maps VideoRecord entities to the VIDEO_RECORD table with DDL helpers, two matching bindValues
 * overloads and cursor readers keyed by column offset. progress and isComplete are primitives
 * stored in NOT NULL INTEGER columns, so they are bound and read without null checks. The other
 * fields are nullable TEXT and follow the skip-if-null and isNull pattern.
 */
package com.hx.hxcloud.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import com.hx.hxcloud.db.VideoRecord;

/**
 * DAO for table "VIDEO_RECORD", in the form greenDAO's generator gives it.
 */
public class VideoRecordDao extends AbstractDao<VideoRecord, Long> {

    public static final String TABLENAME = "VIDEO_RECORD";

    /**
     * Properties of entity VideoRecord.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Username = new Property(1, String.class, "username", false, "USERNAME");
        public final static Property VideoUrl = new Property(2, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property SchoolHourId = new Property(3, String.class, "schoolHourId", false, "SCHOOL_HOUR_ID");
        public final static Property ModuleId = new Property(4, String.class, "moduleId", false, "MODULE_ID");
        /**
         * long.class marks a primitive field, so its column is created NOT NULL and reading it
         * never yields null.
         */
        public final static Property Progress = new Property(5, long.class, "progress", false, "PROGRESS");
        /**
         * SQLite has no boolean type, so this is stored as INTEGER 1 or 0.
         */
        public final static Property IsComplete = new Property(6, boolean.class, "isComplete", false, "IS_COMPLETE");
        public final static Property Ext = new Property(7, String.class, "ext", false, "EXT");
    }


    public VideoRecordDao(DaoConfig config) {
        super(config);
    }

    public VideoRecordDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_RECORD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT," + // 0: id
                "\"USERNAME\" TEXT," + // 1: username
                "\"VIDEO_URL\" TEXT," + // 2: videoUrl
                "\"SCHOOL_HOUR_ID\" TEXT," + // 3: schoolHourId
                "\"MODULE_ID\" TEXT," + // 4: moduleId
                "\"PROGRESS\" INTEGER NOT NULL," + // 5: progress
                "\"IS_COMPLETE\" INTEGER NOT NULL," + // 6: isComplete
                "\"EXT\" TEXT);"); // 7: ext
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_RECORD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoRecord entity) {
        // The reset matters only for the nullable fields, because indexes 6 and 7 are bound every
        // time.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(3, videoUrl);
        }
        String schoolHourId = entity.getSchoolHourId();
        if (schoolHourId != null) {
            stmt.bindString(4, schoolHourId);
        }
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(5, moduleId);
        }
        // Progress is bound as it is, so an untouched field stores 0, never NULL.
        stmt.bindLong(6, entity.getProgress());
        // true is stored as 1 and false as 0; readEntity turns any non-zero value back into true.
        stmt.bindLong(7, entity.getIsComplete() ? 1L : 0L);
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(8, ext);
        }
    }

    /**
     * Must stay in step with the DatabaseStatement overload above, field for field and index for
     * index.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoRecord entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(2, username);
        }
        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(3, videoUrl);
        }
        String schoolHourId = entity.getSchoolHourId();
        if (schoolHourId != null) {
            stmt.bindString(4, schoolHourId);
        }
        String moduleId = entity.getModuleId();
        if (moduleId != null) {
            stmt.bindString(5, moduleId);
        }
        stmt.bindLong(6, entity.getProgress());
        stmt.bindLong(7, entity.getIsComplete() ? 1L : 0L);
        String ext = entity.getExt();
        if (ext != null) {
            stmt.bindString(8, ext);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // When this entity's columns start at offset 2, the key comes from column 2. A NULL key
        // gives null instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoRecord readEntity(Cursor cursor, int offset) {
        // progress and isComplete are read without isNull because their columns are NOT NULL.
        // getShort(...) != 0 maps a stored 1 to true.
        VideoRecord entity = new VideoRecord( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // username
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // schoolHourId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // moduleId
            cursor.getLong(offset + 5), // progress
            cursor.getShort(offset + 6) != 0, // isComplete
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // ext
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoRecord entity, int offset) {
        // Overwrites every field of the given entity, which sets the nullable fields back to null
        // when their columns are NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUsername(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSchoolHourId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setModuleId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setProgress(cursor.getLong(offset + 5));
        entity.setIsComplete(cursor.getShort(offset + 6) != 0);
        entity.setExt(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoRecord entity, long rowId) {
        // greenDAO calls this after insert because isEntityUpdateable returns true.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoRecord entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoRecord entity) {
        // greenDAO's save uses this check: a set id leads to an update and a null id to an insert.
        // A null entity throws here.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
