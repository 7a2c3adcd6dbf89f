/*
 * Callback handed one offline QR record to delete; implementers decide what deletion does.
 */
package com.selveza.yhb.ui;

import com.selveza.yhb.db.models.QrLocalOfflineDbModel;

public interface DeleteCallback {
    void delete(QrLocalOfflineDbModel item);
}
