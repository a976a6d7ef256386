/*
 * Holds one app's store metadata as Gson reads it from JSON, taking only @Expose fields under
 * their serialized names, and carries it between Android components as a Parcelable. The Parcel
 * constructor and writeToParcel must handle the same fields in the same order, since a Parcel
 * stores no field names. CREATOR is what calls that constructor. equals and hashCode both delegate
 * to an AppDigest built from the package name, version code and signatures, so details that differ
 * only in text, ratings or media compare as equal.
 */
package com.brilatia.aegoo.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AppDetail
  implements Parcelable
{
  /**
   * Possible values for assetUsability, which is stored as a plain String and not checked against
   * these here.
   */
  public static final String ASSET_USABILITY_INCOMPATIBLE = "INCOMPATIBLE";
  public static final String ASSET_USABILITY_REFERENCED = "REFERENCED";
  public static final String ASSET_USABILITY_USABLE = "USABLE";
  /**
   * Parcel uses this to rebuild instances through the Parcel constructor and to allocate typed
   * arrays.
   */
  public static final Parcelable.Creator<AppDetail> CREATOR = new Parcelable.Creator<AppDetail>()
  {
    @Override
    public AppDetail createFromParcel(Parcel parcel)
    {
      return new AppDetail(parcel);
    }

    @Override
    public AppDetail[] newArray(int size)
    {
      return new AppDetail[size];
    }
  };

  @Expose
  @SerializedName("asset")
  private Asset asset;

  @Expose
  @SerializedName("asset_usability")
  private String assetUsability;

  @Expose
  @SerializedName("banner_url")
  public String bannerUrl;

  @Expose
  @SerializedName("category")
  public String categoryId;

  @Expose
  @SerializedName("category_name")
  public String categoryName;

  /**
   * Five separate score fields, stored as the last five ints of the parcel in order 1 to 5.
   */
  @Expose
  @SerializedName("comment_score_1")
  public int commentScore1;

  @Expose
  @SerializedName("comment_score_2")
  public int commentScore2;

  @Expose
  @SerializedName("comment_score_3")
  public int commentScore3;

  @Expose
  @SerializedName("comment_score_4")
  public int commentScore4;

  @Expose
  @SerializedName("comment_score_5")
  public int commentScore5;

  @Expose
  @SerializedName("comment_score_stars")
  public float commentScoreStars;

  @Expose
  @SerializedName("comment_score_total")
  public int commentScoreTotal;

  @Expose
  @SerializedName("comment_total")
  public int commentTotal;

  @Expose
  @SerializedName("content_rating")
  public List<String> contentRatings;

  @Expose
  @SerializedName("create_date")
  public String createDate;

  @Expose
  @SerializedName("densities")
  public List<String> supportsScreenDensities;

  @Expose
  @SerializedName("description")
  public String description;

  @Expose
  @SerializedName("developer")
  public String developerName;

  @Expose
  @SerializedName("developer_link")
  public List<DeveloperLink> developerLinks;

  @Expose
  @SerializedName("developer_id")
  public String developerId;

  /**
   * -1 remains when the JSON omits this key, because Gson builds the object through the
   * no-argument constructor and keeps field initializers.
   */
  @Expose
  @SerializedName("download_count")
  public int downloadCount = -1;

  @Expose
  @SerializedName("icon")
  public String iconUrl;

  @Expose
  @SerializedName("in_app_products")
  public boolean inAppProducts;

  /**
   * Kept as a long and written with writeLong, so the value is not cut to int range.
   */
  @Expose
  @SerializedName("installation_size")
  public long installationSize = -1L;

  @Expose
  @SerializedName("is_show_comment_score")
  public boolean isShowCommentScore;

  @Expose
  @SerializedName("label")
  private String label;

  @Expose
  @SerializedName("language")
  public List<String> languages;

  @Expose
  @SerializedName("max_sdk_version")
  public int maxSdkVersion = -1;

  /**
   * The JSON key sdk_version fills minSdkVersion, and -1 marks it absent.
   */
  @Expose
  @SerializedName("sdk_version")
  public int minSdkVersion = -1;

  @Expose
  @SerializedName("native_code")
  public List<String> nativeCodes;

  @Expose
  @SerializedName("optional_asset")
  private Asset optionalAsset;

  @Expose
  @SerializedName("package_name")
  public String packageName;

  @Expose
  @SerializedName("permissions")
  public List<String> permissions;

  @Expose
  @SerializedName("price")
  public String price;

  /**
   * The JSON key review_stars fills rating, and -1.0 marks it absent.
   */
  @Expose
  @SerializedName("review_stars")
  public float rating = -1.0F;

  @Expose
  @SerializedName("review_count")
  public int ratingCount = -1;

  @Expose
  @SerializedName("screenshots")
  public List<Screenshot> screenshots;

  @Expose
  @SerializedName("sign")
  public List<String> signatures;

  @Expose
  @SerializedName("source_id")
  public String sourceId;

  @Expose
  @SerializedName("source_name")
  public String sourceName;

  @Expose
  @SerializedName("supports_gl_texture")
  public List<String> supportsGlTextures;

  @Expose
  @SerializedName("supports_screens")
  public List<String> supportsScreens;

  @Expose
  @SerializedName("description_short")
  public String shortDescription;

  @Expose
  @SerializedName("target_sdk_version")
  public int targetSdkVersion = -1;

  @Expose
  @SerializedName("title")
  private String title;

  @Expose
  @SerializedName("update_date")
  public String updateDate;

  @Expose
  @SerializedName("uses_feature")
  public List<String> usesFeatures;

  @Expose
  @SerializedName("uses_gl_es")
  public String usesGlEs;

  @Expose
  @SerializedName("uses_library")
  public List<String> usesLibraries;

  @Expose
  @SerializedName("version_code")
  public int versionCode = -1;

  @Expose
  @SerializedName("version_name")
  public String versionName;

  @Expose
  @SerializedName("video_previews")
  public List<VideoPreview> videoPreviews;

  @Expose
  @SerializedName("whatsnew")
  public String whatsnew;

  public AppDetail()
  {
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them. A field added to only one side,
   * or at a different position, shifts every later value into the wrong field.
   */
  public AppDetail(Parcel parcel)
  {
    this.label = parcel.readString();
    this.iconUrl = parcel.readString();
    this.versionName = parcel.readString();
    this.versionCode = parcel.readInt();
    this.packageName = parcel.readString();
    // Each list is created empty before readStringList fills it, because that call writes into an
    // existing list. A list that was null when written therefore comes back empty rather than
    // null.
    this.signatures = new ArrayList();
    parcel.readStringList(this.signatures);
    this.minSdkVersion = parcel.readInt();
    this.targetSdkVersion = parcel.readInt();
    this.maxSdkVersion = parcel.readInt();
    this.permissions = new ArrayList();
    parcel.readStringList(this.permissions);
    this.nativeCodes = new ArrayList();
    parcel.readStringList(this.nativeCodes);
    this.usesFeatures = new ArrayList();
    parcel.readStringList(this.usesFeatures);
    this.usesLibraries = new ArrayList();
    parcel.readStringList(this.usesLibraries);
    this.usesGlEs = parcel.readString();
    this.supportsGlTextures = new ArrayList();
    parcel.readStringList(this.supportsGlTextures);
    this.supportsScreens = new ArrayList();
    parcel.readStringList(this.supportsScreens);
    this.supportsScreenDensities = new ArrayList();
    parcel.readStringList(this.supportsScreenDensities);
    this.title = parcel.readString();
    this.bannerUrl = parcel.readString();
    this.screenshots = new ArrayList();
    // readTypedList needs the element type's CREATOR, so screenshots, video previews and developer
    // links each pass their own.
    parcel.readTypedList(this.screenshots, Screenshot.CREATOR);
    this.videoPreviews = new ArrayList();
    parcel.readTypedList(this.videoPreviews, VideoPreview.CREATOR);
    this.languages = new ArrayList();
    parcel.readStringList(this.languages);
    this.contentRatings = new ArrayList();
    parcel.readStringList(this.contentRatings);
    this.rating = parcel.readFloat();
    this.ratingCount = parcel.readInt();
    this.downloadCount = parcel.readInt();
    this.price = parcel.readString();
    // Booleans travel as one byte: 1 or 0 is written, and any nonzero byte reads back as true.
    this.inAppProducts = parcel.readByte() != 0;
    this.installationSize = parcel.readLong();
    this.createDate = parcel.readString();
    this.updateDate = parcel.readString();
    this.shortDescription = parcel.readString();
    this.description = parcel.readString();
    this.whatsnew = parcel.readString();
    this.categoryId = parcel.readString();
    this.categoryName = parcel.readString();
    this.developerId = parcel.readString();
    this.developerName = parcel.readString();
    this.developerLinks = new ArrayList();
    parcel.readTypedList(this.developerLinks, DeveloperLink.CREATOR);
    this.sourceId = parcel.readString();
    this.sourceName = parcel.readString();
    // readParcelable needs a class loader to find the Asset creator. An asset that was null when
    // written reads back as null.
    this.asset = ((Asset)parcel.readParcelable(Asset.class.getClassLoader()));
    this.optionalAsset = ((Asset)parcel.readParcelable(Asset.class.getClassLoader()));
    this.assetUsability = parcel.readString();
    this.commentScoreStars = parcel.readFloat();
    this.commentScoreTotal = parcel.readInt();
    this.commentTotal = parcel.readInt();
    this.isShowCommentScore = parcel.readByte() != 0;
    this.commentScore1 = parcel.readInt();
    this.commentScore2 = parcel.readInt();
    this.commentScore3 = parcel.readInt();
    this.commentScore4 = parcel.readInt();
    this.commentScore5 = parcel.readInt();
  }

  @Override
  public int describeContents()
  {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public boolean equals(Object o)
  {
    // Another AppDetail is equal when the two digests are equal. For null or any other type,
    // Object's identity check runs, which returns false.
    if ((o != null) && ((o instanceof AppDetail)))
      return toDigest().equals(((AppDetail)o).toDigest());
    return super.equals(o);
  }

  @Override
  public int hashCode()
  {
    // Kept consistent with equals by hashing the same digest. Each call builds a new AppDigest.
    return toDigest().hashCode();
  }

  @Override
  public String toString()
  {
    // For label Notes, package com.example.notes and versionCode 12 this gives "Notes -
    // com.example.notes [12]". A null label prints as null.
    return String.format("%s - %s [%s]", new Object[] { this.label, this.packageName, String.valueOf(this.versionCode) });
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // This write order is the parcel format, and the Parcel constructor mirrors it field for
    // field.
    parcel.writeString(this.label);
    parcel.writeString(this.iconUrl);
    parcel.writeString(this.versionName);
    parcel.writeInt(this.versionCode);
    parcel.writeString(this.packageName);
    parcel.writeStringList(this.signatures);
    parcel.writeInt(this.minSdkVersion);
    parcel.writeInt(this.targetSdkVersion);
    parcel.writeInt(this.maxSdkVersion);
    parcel.writeStringList(this.permissions);
    parcel.writeStringList(this.nativeCodes);
    parcel.writeStringList(this.usesFeatures);
    parcel.writeStringList(this.usesLibraries);
    parcel.writeString(this.usesGlEs);
    parcel.writeStringList(this.supportsGlTextures);
    parcel.writeStringList(this.supportsScreens);
    parcel.writeStringList(this.supportsScreenDensities);
    parcel.writeString(this.title);
    parcel.writeString(this.bannerUrl);
    // writeTypedList writes a length, then each element through its own writeToParcel. A null list
    // is written as length -1.
    parcel.writeTypedList(this.screenshots);
    parcel.writeTypedList(this.videoPreviews);
    parcel.writeStringList(this.languages);
    parcel.writeStringList(this.contentRatings);
    parcel.writeFloat(this.rating);
    parcel.writeInt(this.ratingCount);
    parcel.writeInt(this.downloadCount);
    parcel.writeString(this.price);
    parcel.writeByte((byte)(this.inAppProducts ? 1 : 0));
    parcel.writeLong(this.installationSize);
    parcel.writeString(this.createDate);
    parcel.writeString(this.updateDate);
    parcel.writeString(this.shortDescription);
    parcel.writeString(this.description);
    parcel.writeString(this.whatsnew);
    parcel.writeString(this.categoryId);
    parcel.writeString(this.categoryName);
    parcel.writeString(this.developerId);
    parcel.writeString(this.developerName);
    parcel.writeTypedList(this.developerLinks);
    parcel.writeString(this.sourceId);
    parcel.writeString(this.sourceName);
    // writeParcelable writes the class name first so readParcelable can find the creator. Flag 0
    // requests no special write behaviour.
    parcel.writeParcelable(this.asset, 0);
    parcel.writeParcelable(this.optionalAsset, 0);
    parcel.writeString(this.assetUsability);
    parcel.writeFloat(this.commentScoreStars);
    parcel.writeInt(this.commentScoreTotal);
    parcel.writeInt(this.commentTotal);
    parcel.writeByte((byte)(this.isShowCommentScore ? 1 : 0));
    parcel.writeInt(this.commentScore1);
    parcel.writeInt(this.commentScore2);
    parcel.writeInt(this.commentScore3);
    parcel.writeInt(this.commentScore4);
    parcel.writeInt(this.commentScore5);
  }

  public AppDigest toDigest()
  {
    // The fourth argument is passed as null. Identity therefore rests only on what
    // AppDigest.create derives from the package name, version code and signature list.
    return AppDigest.create(this.packageName, this.versionCode, this.signatures, null);
  }
}
