/*
 * Response body for the ads request, holding an error flag, a list of AdData entries, a privacy
 * URL and a nested ChangeStatus, and able to travel between Android components as a Parcelable.
 * The Parcel constructor must read fields in exactly the order writeToParcel writes them: error
 * byte, typed list, string, then the nested parcelable. Changing one side without the other
 * misreads every later field.
 */
package com.symedor.voicechanger.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class AdDataResponse implements Parcelable {


    private boolean isError = false;

    private List<AdData> data = null;
    private String privacyUrl = "";
    private ChangeStatus changeStatus;

    public AdDataResponse() {
    }


    protected AdDataResponse(Parcel in) {
        // The boolean travels as a single byte, and any nonzero value reads back as true.
        isError = in.readByte() != 0;
        // If a null list was written, createTypedArrayList returns null, so data can still be null
        // after unparcelling.
        data = in.createTypedArrayList(AdData.CREATOR);
        privacyUrl = in.readString();
        // ChangeStatus's own class loader is passed so readParcelable can locate its CREATOR and
        // rebuild the nested object.
        changeStatus = in.readParcelable(ChangeStatus.class.getClassLoader());
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public boolean getIsError() {
        return isError;
    }

    public void setIsError(boolean status) {
        this.isError = status;
    }

    public ChangeStatus getChangeStatus() {
        return changeStatus;
    }

    public void setChangeStatus(ChangeStatus changeStatus) {
        this.changeStatus = changeStatus;
    }

    public List<AdData> getData() {
        return data;
    }

    public void setData(List<AdData> data) {
        this.data = data;
    }


    public static final Creator<AdDataResponse> CREATOR = new Creator<AdDataResponse>() {
        @Override
        public AdDataResponse createFromParcel(Parcel in) {
            return new AdDataResponse(in);
        }

        @Override
        public AdDataResponse[] newArray(int size) {
            return new AdDataResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isError ? 1 : 0));
        dest.writeTypedList(data);
        dest.writeString(privacyUrl);
        dest.writeParcelable(changeStatus, flags);
    }
}
