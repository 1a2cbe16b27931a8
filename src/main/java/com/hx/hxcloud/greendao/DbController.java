/*
 * Keeps one process-wide greenDAO session over the videos_info.db database and offers
 * task-specific reads and writes on two tables. The first table holds video records, with progress
 * and completion, found by id, by user plus URL, or by user plus school hour. The second holds
 * video play records, with watch time, completion and a submit flag stored in Ext1. The first
 * getInstance call opens the database and builds the session, and every later method goes through
 * the two DAOs taken from it. Most update methods fetch at most one matching row, change fields in
 * memory and write the row back, doing nothing when no row matches.
 */
package com.hx.hxcloud.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.lazy.Logger;
import com.hx.hxcloud.db.VideoPlayRecord;
import com.hx.hxcloud.db.VideoRecord;
import com.hx.hxcloud.greendao.gen.DaoMaster;
import com.hx.hxcloud.greendao.gen.DaoSession;
import com.hx.hxcloud.greendao.gen.VideoPlayRecordDao;
import com.hx.hxcloud.greendao.gen.VideoRecordDao;

import io.reactivex.annotations.Nullable;

import java.util.List;

public class DbController {




    /**
     * Opens videos_info.db with a null cursor factory; the constructor and both private database
     * getters create it the same way.
     */
    private GreenDaoUpgradeHelper
            mHelper;
    /**
     * Writable connection opened once in the constructor and handed to DaoMaster; both DAOs below
     * run on it.
     */
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    /**
     * Both DAOs are taken from this one session.
     */
    private DaoSession mDaoSession;
    private VideoRecordDao videoRecordDao;
    private VideoPlayRecordDao videoPlayRecordDao;
    private Context context;
    /**
     * volatile, so a thread that sees a non-null instance in the unlocked check also sees the
     * writes made by its constructor.
     */
    private static volatile DbController
            mDbController;

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check stops two threads that both passed the first check from building two controllers. Only
     * the first caller's context is kept; contexts passed later are ignored.
     */
    public static DbController getInstance(Context context) {
        if (mDbController == null) {
            synchronized (DbController.class) {
                if (mDbController == null) {
                    mDbController = new DbController(context);
                }
            }
        }
        return mDbController;
    }

    /**
     * Opens the writable database at once, on the calling thread, before the DAOs are fetched from
     * a new session.
     */
    private DbController(Context context) {
        this.context = context;
        mHelper = new GreenDaoUpgradeHelper(context, "videos_info.db", null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        mDaoSession = mDaoMaster.newSession();
        videoRecordDao = mDaoSession.getVideoRecordDao();
        videoPlayRecordDao = mDaoSession.getVideoPlayRecordDao();
    }

    /**
     * Recreates the helper if the field is null, then asks it for a readable connection.
     */
    private SQLiteDatabase getReadableDatabase() {
        if (mHelper == null) {
            mHelper = new GreenDaoUpgradeHelper(context, "videos_info.db", null);
        }
        return mHelper.getReadableDatabase();
    }

    //可写的数据库
    private SQLiteDatabase getWritableDatabase() {
        if (mHelper == null) {
            mHelper = new GreenDaoUpgradeHelper(context, "videos_info.db", null);
        }
        return mHelper.getWritableDatabase();
    }
    //视频信息
    public void insertOrReplace(VideoRecord videoRecord) {
        videoRecordDao.insertOrReplace(videoRecord);
    }
    //视频播放记录信息
    public void insertOrReplace(VideoPlayRecord videoRecord) {
        videoPlayRecordDao.insertOrReplace(videoRecord);
    }
    //视频信息
    public long insert(VideoRecord videoRecord) {
        return videoRecordDao.insert(videoRecord);
    }
    //视频播放记录信息
    public long insert(VideoPlayRecord videoRecord) {
        return videoPlayRecordDao.insert(videoRecord);
    }

    /**
     * Looks the record up by primary key. limit(1) keeps unique() from failing on several matches,
     * and unique() yields null when none match, in which case nothing is written.
     */
    public void update(long id, long progress) {
        VideoRecord videoRecord = videoRecordDao
                .queryBuilder()
                .where(VideoRecordDao.Properties.Id.eq(id))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setProgress(progress);
            videoRecordDao.update(videoRecord);
        }
    }

    /**
     * Same lookup by primary key on the play record table; only watch time and the completion text
     * change.
     */
    public void updateWatchTime(long id, String watchTime,String isComplate) {
        VideoPlayRecord videoRecord = videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.Id.eq(id))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setWatchTime(watchTime);
            videoRecord.setIsComplate(isComplate);
            videoPlayRecordDao.update(videoRecord);
        }
    }

    /**
     * Finds the play record only when school hour, user and record id all match; isSubmit goes
     * into Ext1 and the JSON string into Ext2. Example: a call with isSubmit "0" leaves the row
     * visible to searchMyUnPushRecords until a later call writes another value.
     */
    public void updateWatchTime(String username,String schoolHourId,String recordId,String watchTime,String isComplate,String isSubmit ,String jsonstring) {
        Logger.d("datebase","updateWatchTime username = " + username + " SchoolHourId =  " +  schoolHourId + " recordId =  "+ recordId + " watchTime =  " + watchTime + " isSubmit =  " + isSubmit);
        VideoPlayRecord videoRecord = videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.SchoolHourId.eq(schoolHourId),VideoPlayRecordDao.Properties.Username.eq(username),VideoPlayRecordDao.Properties.RecordId.eq(recordId))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setWatchTime(watchTime);
            videoRecord.setIsComplate(isComplate);
            videoRecord.setExt1(isSubmit);
            videoRecord.setExt2(jsonstring);
            videoPlayRecordDao.update(videoRecord);
        }
    }
    /**
     * Same as the seven-argument form but leaves Ext2 as stored.
     */
    public void updateWatchTime(String username,String schoolHourId,String recordId,String watchTime,String isComplate,String isSubmit) {
        Logger.d("datebase","updateWatchTime username = " + username + " SchoolHourId =  " +  schoolHourId + " recordId =  "+ recordId + " watchTime =  " + watchTime + " isSubmit =  " + isSubmit);
        VideoPlayRecord videoRecord = videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.SchoolHourId.eq(schoolHourId),VideoPlayRecordDao.Properties.Username.eq(username),VideoPlayRecordDao.Properties.RecordId.eq(recordId))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setWatchTime(watchTime);
            videoRecord.setIsComplate(isComplate);
            videoRecord.setExt1(isSubmit);
            videoPlayRecordDao.update(videoRecord);
        }
    }

    /**
     * Updates watch time and the Ext1 submit flag only; the completion field keeps its stored
     * value.
     */
    public void updateWatchTime(String username,String schoolHourId, String recordId,String watchTime,String isSubmit ) {
        Logger.d("datebase","updateWatchTime username = " + username + " SchoolHourId =  " +  schoolHourId + " recordId =  "+ recordId + " watchTime =  " + watchTime + " isSubmit =  " + isSubmit);
        VideoPlayRecord videoRecord = videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.SchoolHourId.eq(schoolHourId),VideoPlayRecordDao.Properties.Username.eq(username),VideoPlayRecordDao.Properties.RecordId.eq(recordId))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setWatchTime(watchTime);
            videoRecord.setExt1(isSubmit);
            videoPlayRecordDao.update(videoRecord);
        }
    }
    /**
     * All play records of one user, in no set order; the result is an empty list when the user has
     * none.
     */
    public List<VideoPlayRecord> searchMyRecords( String username) {

        return videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.Username.eq(username))
                .build()
                .list();
    }

    public List<VideoPlayRecord> searchMyRecords( String username,String schoolHourxd) {

        return videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.Username.eq(username),VideoPlayRecordDao.Properties.SchoolHourId.eq(schoolHourxd))
                .build()
                .list();
    }
    /**
     * Unlike the update methods, these searches return every match, so duplicate rows for the same
     * key all appear.
     */
    public List<VideoPlayRecord> searchMyRecords( String username,String schoolHourxd, String recordId) {

        return videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.Username.eq(username),VideoPlayRecordDao.Properties.SchoolHourId.eq(schoolHourxd),VideoPlayRecordDao.Properties.RecordId.eq(recordId))
                .build()
                .list();
    }

    /**
     * Returns rows whose Ext1 equals "0", the value the updateWatchTime methods store from
     * isSubmit; rows with a null Ext1 do not match.
     */
    public List<VideoPlayRecord> searchMyUnPushRecords( String username) {

        return videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.Username.eq(username), VideoPlayRecordDao.Properties.Ext1.eq("0"))
                .build()
                .list();
    }
    /**
     * Same filter narrowed to one school hour.
     */
    public List<VideoPlayRecord> searchMyUnPushRecordsBySchoolHourId( String username,String schoolHourId) {

        return videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.Username.eq(username), VideoPlayRecordDao.Properties.SchoolHourId.eq(schoolHourId) ,VideoPlayRecordDao.Properties.Ext1.eq("0"))
                .build()
                .list();
    }
    //删除全部播放记录
    public void delMyRecords() {
        // Clears the play records of every user, not only the current one.
        videoPlayRecordDao
                .deleteAll();
    }
    //删除指定信息
    public void delRecordsByUserName(String username) {
        // Deletes with one SQL statement; play record objects already loaded into the session
        // cache stay in it.
        videoPlayRecordDao
                .queryBuilder()
                .where(VideoPlayRecordDao.Properties.Username.eq(username))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
    //根据各种条件进行更新数据
    public void updateByUrl(String username, String url, long progress) {
        // Matches on user and video URL; the progress write is skipped when no row exists.
        VideoRecord videoRecord = videoRecordDao
                .queryBuilder()
                .where(VideoRecordDao.Properties.Username.eq(username),VideoRecordDao.Properties.VideoUrl.eq(url))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setProgress(progress);
            videoRecordDao.update(videoRecord);
        }
    }
    //根据各种条件进行更新数据
    public void setComplete(long id, boolean isComplete) {
        // Changes only the completion flag; progress keeps its stored value, unlike in the
        // user-and-school-hour form.
        VideoRecord videoRecord = videoRecordDao
                .queryBuilder()
                .where(VideoRecordDao.Properties.Id.eq(id))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setIsComplete(isComplete);
            videoRecordDao.update(videoRecord);
        }
    }
    //根据各种条件进行更新数据
    public void setComplete(String username,String schoolHourId, boolean isComplete) {
        VideoRecord videoRecord = videoRecordDao
                .queryBuilder()
                .where(VideoRecordDao.Properties.Username.eq(username),VideoRecordDao.Properties.SchoolHourId.eq(schoolHourId))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setIsComplete(isComplete);
            if (isComplete) {
                videoRecord.setProgress(0);
            }
            videoRecordDao.update(videoRecord);
        }
    }

    /**
     * Same progress rule as setComplete by school hour, but the row is found by user and URL.
     */
    public void setCompleteByUrl(String username, String url, boolean isComplete) {
        VideoRecord videoRecord = videoRecordDao
                .queryBuilder()
                .where(VideoRecordDao.Properties.Username.eq(username),VideoRecordDao.Properties.VideoUrl.eq(url))
                .limit(1)
                .build()
                .unique();
        if (videoRecord != null) {
            videoRecord.setIsComplete(isComplete);
            if (isComplete) {
                videoRecord.setProgress(0);
            }
            videoRecordDao.update(videoRecord);
        }
    }

    /**
     * courseId is compared against the ModuleId column.
     */
    public List<VideoRecord> searchByWhere(String username,
                                           String courseId) {

        return videoRecordDao
                .queryBuilder()
              .where(VideoRecordDao.Properties.Username.eq(username),VideoRecordDao.Properties.ModuleId.eq(courseId))
                .build()
                .list();
    }

    /**
     * Returns the first matching record or null; limit(1) avoids the exception unique() raises on
     * several matches.
     */
    @Nullable
    public VideoRecord checkVideo(String username,String schoolHourId){

        return videoRecordDao
                .queryBuilder()
                .where(VideoRecordDao.Properties.Username.eq(username),VideoRecordDao.Properties.SchoolHourId.eq(schoolHourId))
                .limit(1)
                .build()
                .unique();
    }
    /**
     * Returns every match; the list is empty rather than null when nothing matches.
     */
    @Nullable
    public List<VideoRecord> checkVideos(String username,String schoolHourId){

        return videoRecordDao
                .queryBuilder()
                .where(VideoRecordDao.Properties.Username.eq(username),VideoRecordDao.Properties.SchoolHourId.eq(schoolHourId))
                .build()
                .list();
    }

    /**
     * Treats duplicates as invalid: two or more rows for the same user and URL are all deleted and
     * null is returned, so the caller acts as if none existed. Example: two matches lead to two
     * deletes and null, one match is returned as is, and no match gives null.
     */
    @Nullable
    public VideoRecord checkVideoByUrl(String username,String url){

        List<VideoRecord> videoRecords = videoRecordDao
                .queryBuilder()
                .where(VideoRecordDao.Properties.Username.eq(username),VideoRecordDao.Properties.VideoUrl.eq(url))
                .build()
                .list();

        if (videoRecords.size() > 1) {
            for (VideoRecord videoRecord : videoRecords) {

                videoRecordDao.delete(videoRecord);
            }
            return  null;
        } else if (videoRecords.size() == 1) {
            return  videoRecords.get(0);
        } else {
            return  null;
        }

    }


    /**
     * A query builder with no conditions lists the video records of all users.
     */
    public List<VideoRecord> searchAll(){

        return videoRecordDao .queryBuilder()
                .list();
    }

    /**
     * Removes all video records of a module, across users, in one SQL delete; objects already
     * loaded stay in the session cache.
     */
    public void delete(String moduleId){
        videoRecordDao.queryBuilder()
                .where(VideoRecordDao.Properties.ModuleId.eq(moduleId))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
