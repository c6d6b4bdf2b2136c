/*
 * Holds one owner entry's profile and contact fields, which are stored and removed through the
 * DAO. saveFromMessage copies fields from a received message into a new entry, subscribes to a
 * topic for its kind and inserts it. delete removes the entry together with its cached avatar
 * file. The kind stored is the type passed to saveFromMessage, and PlaceRecord.delete looks for
 * kind 0 when cleaning up.
 */
package com.bratafen.oydapp;

import android.text.TextUtils;

import t5.e_2;
import t5.h_2;

public class GroupEntity {

	private long userId;
	private String nickname;
	private String email;
	private String phone;
	private String avatarUrl;
	private long lastSeenAt;
	private String vendorName;
	private byte kind;
	private String secondaryPhone;
	private String facebookId;
	private long createdAt;
	private String instagram;
	private double latitude;
	private double longitude;

	public GroupEntity() {
	}

	/**
	 * The avatar file name comes from ImageFileCache.hashKey, the same name used for internal
	 * cache files, so the file is removed from the app's files directory before the row.
	 */
	public static void delete(GroupEntity groupEntity) {
		String avatarUrl = groupEntity.getAvatarUrl();
		if (!TextUtils.isEmpty(avatarUrl)) {
			MyApp.appContext.deleteFile(ImageFileCache.hashKey(avatarUrl));
		}
		MyDataBase.getInstance().getDao().deletePendingPonEntity(groupEntity);
	}

	/**
	 * Returns the "thu" value in every case, or null when it is absent; for the two special values
	 * nothing else is read or stored.
	 */
	public static String saveFromMessage(e_2 message, byte type) {
		String thumbnail = null;
		GroupEntity entity;
		h_2 res = message.J("thu");
		if (res != null) {
			thumbnail = res.q();
		}
		// these two values mean nothing is stored
		if (thumbnail != null && (thumbnail.equals("nex") || thumbnail.equals("yeo"))) {
			return thumbnail;
		}
		// "kid" and "nic" are treated as always present, unlike the optional fields below.
		long kid = message.J("kid").m();
		// Type 1 subscribes to the alert topic for kid; any other type, including 0, subscribes to
		// the review topic.
		if (type == 1) {
			MyFcmService.subscribeToAlertTopic(kid);
		} else {
			MyFcmService.subscribeToReviewTopic(kid);
		}
		entity = new GroupEntity();
		entity.setUserId(kid);
		entity.setAvatarUrl(thumbnail);
		entity.setKind(type);
		entity.setNickname(message.J("nic").q());
		// Each optional field is set only when its key is present, so a missing one keeps its
		// default: null for strings, 0.0 for coordinates.
		h_2 jsonNumber = message.J("vnd");
		if (jsonNumber != null) {
			entity.setVendorName(jsonNumber.q());
		}
		jsonNumber = message.J("ema");
		if (jsonNumber != null) {
			entity.setEmail(jsonNumber.q());
		}
		jsonNumber = message.J("tel");
		if (jsonNumber != null) {
			entity.setPhone(jsonNumber.q());
		}
		jsonNumber = message.J("las");
		if (jsonNumber != null) {
			entity.setLatitude(jsonNumber.a());
		}
		jsonNumber = message.J("lns");
		if (jsonNumber != null) {
			entity.setLongitude(jsonNumber.a());
		}
		jsonNumber = message.J("wtp");
		if (jsonNumber != null) {
			entity.setSecondaryPhone(jsonNumber.q());
		}
		jsonNumber = message.J("fac");
		if (jsonNumber != null) {
			entity.setFacebookId(jsonNumber.q());
		}
		jsonNumber = message.J("igr");
		if (jsonNumber != null) {
			entity.setInstagram(jsonNumber.q());
		}
		// lastSeenAt and createdAt are never set here, so the entry is inserted with 0 for both.
		MyDataBase.getInstance().getDao().insertPendingPonEntity(entity);
		return thumbnail;
	}

	public void setAvatarUrl(String str) {
		this.avatarUrl = str;
	}

	public void setLastSeenAt(long j) {
		this.lastSeenAt = j;
	}

	public void setVendorName(String str) {
		this.vendorName = str;
	}

	public void setSecondaryPhone(String str) {
		this.secondaryPhone = str;
	}

	public byte getKind() {
		return this.kind;
	}

	public String getFacebookId() {
		return this.facebookId;
	}

	public String getInstagram() {
		return this.instagram;
	}

	public double getLatitude() {
		return this.latitude;
	}

	public long getCreatedAt() {
		return this.createdAt;
	}

	public double getLongitude() {
		return this.longitude;
	}

	public String getEmail() {
		return this.email;
	}

	public String getNickname() {
		return this.nickname;
	}

	public long getUserId() {
		return this.userId;
	}

	public String getPhone() {
		return this.phone;
	}

	public String getAvatarUrl() {
		return this.avatarUrl;
	}

	public long getLastSeenAt() {
		return this.lastSeenAt;
	}

	public String getVendorName() {
		return this.vendorName;
	}

	public String getSecondaryPhone() {
		return this.secondaryPhone;
	}

	public void setKind(byte b) {
		this.kind = b;
	}

	public void setFacebookId(String str) {
		this.facebookId = str;
	}

	public void setInstagram(String str) {
		this.instagram = str;
	}

	public void setLatitude(double d) {
		this.latitude = d;
	}

	public void setCreatedAt(long j) {
		this.createdAt = j;
	}

	public void setLongitude(double d) {
		this.longitude = d;
	}

	public void setEmail(String str) {
		this.email = str;
	}

	public void setNickname(String str) {
		this.nickname = str;
	}

	public void setUserId(long j) {
		this.userId = j;
	}

	public void setPhone(String str) {
		this.phone = str;
	}
}
