/*
 * Parcelable carrier for a reply's code (-1 until set), error message and body text, filled
 * through the setters or rebuilt from a Parcel by CREATOR.
 */
package com.evvavo.china.http.helper;

import android.os.Parcel;
import android.os.Parcelable;

public class HttpStringResult implements Parcelable {

	private static final long serialVersionUID = -3499016800119861019L;
	public int resCode = -1;
	public String msg;
	public String result;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.result);
		dest.writeInt(this.resCode);
		dest.writeString(this.msg);
	}

	public HttpStringResult() {
		super();
	}

	protected HttpStringResult(Parcel in) {
		this.result = in.readString();
		this.resCode = in.readInt();
		this.msg = in.readString();
	}

	public static final Creator<HttpStringResult> CREATOR = new Creator<HttpStringResult>() {
		public HttpStringResult createFromParcel(Parcel source) {
			return new HttpStringResult(source);
		}

		public HttpStringResult[] newArray(int size) {
			return new HttpStringResult[size];
		}
	};

	public void setErrorMsg(String msg) {
		this.msg = msg;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
}
