/*
 * Holds one DAO per entity for a single session, each built on its own copy of the master's
 * config, so identity caches are not shared between sessions. The constructor clones each config,
 * sets its identity scope, builds the DAO on it and registers it by entity class; clear empties
 * the three caches without touching the database.
 */
package com.selveza.yhb.db.models;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig qrLocalOfflineDbModelDaoConfig;
    private final DaoConfig qrLocalOnLineDbModelDaoConfig;
    private final DaoConfig serviceCountModelDaoConfig;

    private final QrLocalOfflineDbModelDao qrLocalOfflineDbModelDao;
    private final QrLocalOnLineDbModelDao qrLocalOnLineDbModelDao;
    private final ServiceCountModelDao serviceCountModelDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity state out of the master's shared map, which every
        // other session also copies from.
        qrLocalOfflineDbModelDaoConfig = daoConfigMap.get(QrLocalOfflineDbModelDao.class).clone();
        qrLocalOfflineDbModelDaoConfig.initIdentityScope(type);

        qrLocalOnLineDbModelDaoConfig = daoConfigMap.get(QrLocalOnLineDbModelDao.class).clone();
        qrLocalOnLineDbModelDaoConfig.initIdentityScope(type);

        serviceCountModelDaoConfig = daoConfigMap.get(ServiceCountModelDao.class).clone();
        serviceCountModelDaoConfig.initIdentityScope(type);

        qrLocalOfflineDbModelDao = new QrLocalOfflineDbModelDao(qrLocalOfflineDbModelDaoConfig, this);
        qrLocalOnLineDbModelDao = new QrLocalOnLineDbModelDao(qrLocalOnLineDbModelDaoConfig, this);
        serviceCountModelDao = new ServiceCountModelDao(serviceCountModelDaoConfig, this);

        // Keyed by entity class, which the base session uses to find the DAO for a given entity.
        registerDao(QrLocalOfflineDbModel.class, qrLocalOfflineDbModelDao);
        registerDao(QrLocalOnLineDbModel.class, qrLocalOnLineDbModelDao);
        registerDao(ServiceCountModel.class, serviceCountModelDao);
    }
    
    /**
     * Drops only cached entity objects; later loads read rows from the database again.
     */
    public void clear() {
        qrLocalOfflineDbModelDaoConfig.clearIdentityScope();
        qrLocalOnLineDbModelDaoConfig.clearIdentityScope();
        serviceCountModelDaoConfig.clearIdentityScope();
    }

    public QrLocalOfflineDbModelDao getQrLocalOfflineDbModelDao() {
        return qrLocalOfflineDbModelDao;
    }

    public QrLocalOnLineDbModelDao getQrLocalOnLineDbModelDao() {
        return qrLocalOnLineDbModelDao;
    }

    public ServiceCountModelDao getServiceCountModelDao() {
        return serviceCountModelDao;
    }

}
