/*
 * Owns the two DAOs of this database and routes entity operations to them. The constructor clones
 * each DAO's config from the shared map, so the session gets its own identity cache of the
 * requested scope type. It then builds each DAO on that config and registers it under its entity
 * class. clear() empties both caches.
 */
package com.hx.hxcloud.greendao.gen;

import com.hx.hxcloud.db.VideoPlayRecord;
import com.hx.hxcloud.db.VideoRecord;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoPlayRecordDaoConfig;
    private final DaoConfig videoRecordDaoConfig;

    private final VideoPlayRecordDao videoPlayRecordDao;
    private final VideoRecordDao videoRecordDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The clone keeps this session's identity cache apart from the shared map, and the scope
        // must be set before the DAO is built on the config.
        videoPlayRecordDaoConfig = daoConfigMap.get(VideoPlayRecordDao.class).clone();
        videoPlayRecordDaoConfig.initIdentityScope(type);

        videoRecordDaoConfig = daoConfigMap.get(VideoRecordDao.class).clone();
        videoRecordDaoConfig.initIdentityScope(type);

        videoPlayRecordDao = new VideoPlayRecordDao(videoPlayRecordDaoConfig, this);
        videoRecordDao = new VideoRecordDao(videoRecordDaoConfig, this);

        // Registration lets the base session's generic entity methods find the right DAO from an
        // entity's class.
        registerDao(VideoPlayRecord.class, videoPlayRecordDao);
        registerDao(VideoRecord.class, videoRecordDao);
    }
    
    public void clear() {
        videoPlayRecordDaoConfig.clearIdentityScope();
        videoRecordDaoConfig.clearIdentityScope();
    }

    public VideoPlayRecordDao getVideoPlayRecordDao() {
        return videoPlayRecordDao;
    }

    public VideoRecordDao getVideoRecordDao() {
        return videoRecordDao;
    }

}
