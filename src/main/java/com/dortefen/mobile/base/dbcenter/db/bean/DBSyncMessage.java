package com.dortefen.mobile.base.dbcenter.db.bean;

/**
 * The stored sync position of a conversation (row of the DB_SYNC_MESSAGE table): the latest
 * message id, with the conversation in content.
 */
public class DBSyncMessage extends MessageSyncEntity {

	public DBSyncMessage() {
	}

	public DBSyncMessage(String messageId) {
		super(messageId);
	}

	public DBSyncMessage(String messageId, String content) {
		super(messageId, content);
	}
}
