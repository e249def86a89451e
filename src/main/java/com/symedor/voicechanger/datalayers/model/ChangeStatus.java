/*
 * Parcelable model holding a description, button text, a store URL, a logo value and a changed
 * flag, carried inside AdDataResponse. writeToParcel and the Parcel constructor must keep the same
 * order: four strings (description, button text, store URL, logo) followed by one byte for the
 * flag. AdDataResponse rebuilds this object through CREATOR when it unparcels its changeStatus
 * field.
 */
package com.symedor.voicechanger.datalayers.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChangeStatus implements Parcelable {

    private String description;
    private String buttonText;
    private String playStoreUrl;
    private String appLogo;
    private boolean isStatusChanged;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getPlayStoreUrl() {
        return playStoreUrl;
    }

    public void setPlayStoreUrl(String playStoreUrl) {
        this.playStoreUrl = playStoreUrl;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public boolean getIsStatusChanged() {
        return isStatusChanged;
    }

    public void setIsStatusChanged(boolean isStatusChanged) {
        this.isStatusChanged = isStatusChanged;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeString(buttonText);
        dest.writeString(playStoreUrl);
        dest.writeString(appLogo);
        // The flag is written as 1 or 0, and the constructor turns any nonzero byte back into
        // true.
        dest.writeByte((byte) (isStatusChanged ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ChangeStatus() {
    }


    /**
     * Reads mirror the write order exactly; swapping two of the string reads would silently
     * exchange their values rather than raise an error.
     */
    protected ChangeStatus(Parcel in) {
        description = in.readString();
        buttonText = in.readString();
        playStoreUrl = in.readString();
        appLogo = in.readString();
        isStatusChanged = in.readByte() != 0;
    }

    /**
     * readParcelable in AdDataResponse finds this static CREATOR by reflection, so it must stay
     * public, static and named CREATOR.
     */
    public static final Creator<ChangeStatus> CREATOR = new Creator<ChangeStatus>() {
        @Override
        public ChangeStatus createFromParcel(Parcel in) {
            return new ChangeStatus(in);
        }

        @Override
        public ChangeStatus[] newArray(int size) {
            return new ChangeStatus[size];
        }
    };
}
