package com.hx.hxcloud.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.hx.hxcloud.greendao.gen.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * Opens videos_info.db; on a schema change the local records are rebuilt from scratch (they are a
 * cache of what the server also keeps).
 */
public class GreenDaoUpgradeHelper extends DaoMaster.OpenHelper {

    public GreenDaoUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.dropAllTables(db, true);
        onCreate(db);
    }
}
