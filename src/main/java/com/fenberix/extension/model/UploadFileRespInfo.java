/*
 * Holds the file ID and thumbnail returned for an uploaded file, with plain getters, setters and a
 * toString.
 */
package com.fenberix.extension.model;

/**
 * 上传文件信息
 */
public class UploadFileRespInfo {
	/* 文件ID */
	private String file_id;
	/* 缩略图 */
	private String thumbnail;

	/**
	 * The accessor names follow the field's underscore spelling, so callers use getFile_id and
	 * setFile_id rather than getFileId.
	 */
	public String getFile_id() {
		return file_id;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setFile_id(String file_id) {
		this.file_id = file_id;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	@Override
	public String toString() {
		return "UploadFileRespInfo [file_id=" + file_id + ", thumbnail="
				+ thumbnail + "]";
	}

	
}
