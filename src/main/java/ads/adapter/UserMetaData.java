package ads.adapter;

/**
 * Holds optional user and privacy settings. Every field starts null, meaning not set, and each
 * setter accepts null to return a field to that state.
 */
public class UserMetaData {

    //the user's consent, null if not set
    public Boolean userConsent = null;
    //whether age restrictions apply, null if not set
    public Boolean ageRestricted = null;
    //the user's age, null if not set
    public Integer userAge = null;
    //the user's gender, null if not set
    public String userGender = null;
    //the user's US privacy limit, null if not set
    public Boolean usPrivacyLimit = null;

    public final void setUsPrivacyLimit(Boolean param) {
        usPrivacyLimit = param;
    }

    public final void setAgeRestricted(Boolean param) {
        ageRestricted = param;
    }

    public final Boolean getAgeRestricted() {
        return ageRestricted;
    }

    public final Boolean getUsPrivacyLimit() {
        return usPrivacyLimit;
    }

    public final void setUserAge(Integer param) {
        userAge = param;
    }

    public final Boolean getUserConsent() {
        return userConsent;
    }

    public final String getUserGender() {
        return userGender;
    }

    public final void setUserConsent(Boolean param) {
        userConsent = param;
    }


    public final Integer getUserAge() {
        return userAge;
    }

    public final void setUserGender(String param) {
        userGender = param;
    }


    @Override
    public String toString() {
        // Labels use the "m" prefixes and the "MetaData" name rather than the field names, so
        // anything reading this text must match these labels.
        return "MetaData{" +
                "mUserConsent=" + userConsent +
                ", mAgeRestricted=" + ageRestricted +
                ", mUserAge=" + userAge +
                ", mUserGender=" + userGender +
                ", mUSPrivacyLimit=" + usPrivacyLimit +
                '}';
    }
}
