/*
 * Runnable that, when run, calls expireSession on the given LeadDataStore with the stored key.
 */
package com.mivetor.lead21.db;

/**
 * 数据库异步任务
 */
class DatabaseTask implements Runnable {

    final LeadDataStore database;
    final String key;

    DatabaseTask(LeadDataStore database, String key) {
        this.database = database;
        this.key = key;
    }

    @Override
    public void run() {
        database.expireSession(key);
    }

}
