/*
 * Holds one record that Gson maps from JSON whose keys match the field names exactly. It has many
 * unrelated groups of fields, so a single reply fills only some of them and leaves the rest at
 * their defaults. Most accessors return the stored value unchanged. getMediaURL and
 * getPreviewImageUrl encode spaces and write the result back, getSeason adds a prefix, and
 * getShowTime reformats the time part. Implementing Serializable lets a whole record pass through
 * Java serialization, for example inside an Android Bundle.
 */
package com.brivitra.dao;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class ReturnObject implements Serializable{
	
	/**
	 * Java serialization compares this value when reading, so keeping it fixed lets streams
	 * written before a field change still load.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	private int UserDeviceId;
	@Expose
	private String UserEmail;
	@Expose
	private String MobileNo;
	@Expose
	private String Country;
	@Expose
	private String City;
	@Expose
	private String Gender;
	@Expose
	private String UserID;
	@Expose
	private String Name;
	@Expose
	private String Token;
	@Expose
	private String DeviceName;
	@Expose
	private String DeviceCode;
	@Expose
	private String MediaURL;
	@Expose
	private String AboutUs;
	@Expose
	private String TermsCondition;
	@Expose
	private Integer EpisodeID;
	@Expose
	private String EpisodeName;
	@Expose
	private String SrtURL;
	@Expose
	private String CharacterID;
	@Expose
	private Integer Days;
	/**
	 * Prices are kept as the received text; nothing in this class parses or rounds them.
	 */
	@Expose
	private String DiscountPrice;
	@Expose
	private String Price;
	@Expose
	private Integer TotalDays;
	@Expose
	private Integer ShowID;
	@Expose
	private String ShowName;
	@Expose
	private String Season;
	@Expose
	private String Description;
	@Expose
	private String ShowTime;
	@Expose
	private String Tags;
	@Expose
	private String PreviewImageUrl;
	/**
	 * IsVideo, IsImage and IsTrailor are separate Boolean flags. Nothing here keeps them mutually
	 * exclusive, and each is null when its key is missing.
	 */
	@Expose
	private Boolean IsVideo;
	@Expose
	private Boolean IsImage;
	@Expose
	private Boolean IsTrailor;
	@Expose
	private Boolean IsSuccess;
	@Expose
	private String Message;
	@Expose
	private boolean IsPaid;
	@Expose
	private Boolean IsCoverShow;
	@Expose
	private Integer TypeID;
	@Expose
	private String Type;
	@Expose
	private boolean Allow;
	@Expose
	private Integer RecordID;
	@Expose
	private String DeviceToken;
	@Expose
	private String DeviceType;
	@Expose
	private String ProductCode;
	@Expose
	private String SubscriptionLevel;
	@Expose
	private String PromoCode;
	/**
	 * Both subscription dates stay as received strings; this class does no date parsing on them.
	 */
	@Expose
	private String SubscriptionDate;
	@Expose
	private String SubscriptionEndDate;
	@Expose
	private Integer RemainingDays;
	@Expose
	private String Currency;
	@Expose
	private Integer SubscriptionID;

	/**
	 * Gson creates the object through the implicit no-arg constructor, so this initializer runs
	 * and ShowType stays "" rather than null when the key is absent.
	 */
	@Expose
	private String ShowType = "";

	/**
	 * Boxed Integer, so this returns null, not 0, when the reply had no Days value; callers must
	 * check before unboxing.
	 */
	public Integer getDays() {
		return Days;
	}

	public void setDays(Integer days) {
		this.Days = days;
	}

	public String getDiscountPrice() {
		return DiscountPrice;
	}

	public void setDiscountPrice(String discountPrice) {
		this.DiscountPrice = discountPrice;
	}




	public String getCountry() {
		return Country;
	}

	public String getCurrency() {
		return Currency;
	}

	public void setCurrency(String currency) {
		Currency = currency;
	}

	public String getShowName() {
		return ShowName;
	}

	public void setShowName(String showName) {
		ShowName = showName;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public String getDeviceToken() {
		return DeviceToken;
	}

	public void setDeviceToken(String deviceToken) {
		DeviceToken = deviceToken;
	}

	public Integer getTypeID() {
		return TypeID;
	}

	public void setTypeID(Integer typeID) {
		TypeID = typeID;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public boolean isAllow() {
		return Allow;
	}

	public void setAllow(boolean allow) {
		Allow = allow;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	/**
	 * 
	 * @return The Gender
	 */
	public String getGender() {
		return Gender;
	}

	/**
	 * 
	 * @param Gender
	 *            The Gender
	 */
	public void setGender(String Gender) {
		this.Gender = Gender;
	}

	public String getMobileNo() {
		return MobileNo;
	}

	public void setMobileNo(String mobileNo) {
		MobileNo = mobileNo;
	}

	public int getUserDeviceId() {
		return UserDeviceId;
	}

	public void setUserDeviceId(int userDeviceId) {
		UserDeviceId = userDeviceId;
	}

	public String getDeviceCode() {
		return DeviceCode;
	}

	public void setDeviceCode(String deviceCode) {
		DeviceCode = deviceCode;
	}

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getDeviceName() {
		return DeviceName;
	}

	public void setDeviceName(String deviceName) {
		DeviceName = deviceName;
	}

	public Integer getTotalDays() {
		return TotalDays;
	}

	/**
	 * Adds the prefix on every read, and a null Season yields "Season null". The setter takes the
	 * bare value, so passing this result back in would double the prefix.
	 */
	public String getSeason() {
		return "Season " + Season;
	}

	public void setSeason(String season) {
		Season = season;
	}

	public void setTotalDays(Integer totalDays) {
		TotalDays = totalDays;
	}

	/**
	 * 
	 * @return The IsPaid
	 */
	public boolean isIsPaid() {
		// Reads false, never null, when the reply lacks IsPaid, so a missing key looks the same as
		// an explicit false.
		return IsPaid;
	}

	/**
	 * 
	 * @param IsPaid
	 *            The IsPaid
	 */
	public void setIsPaid(boolean IsPaid) {
		this.IsPaid = IsPaid;
	}

	/**
	 * Declared away from the other fields, but Gson reads and writes it just like them.
	 */
	@Expose
	private String Photo;

	/**
	 * 
	 * @return The Photo
	 */
	public String getPhoto() {
		return Photo;
	}

	/**
	 * 
	 * @param Photo
	 *            The Photo
	 */
	public void setPhoto(String Photo) {
		this.Photo = Photo;
	}

	/**
	 * 
	 * @return The CharacterID
	 */
	public String getCharacterID() {
		return CharacterID;
	}

	/**
	 * 
	 * @param CharacterID
	 *            The CharacterID
	 */
	public void setCharacterID(String CharacterID) {
		this.CharacterID = CharacterID;
	}

	/**
	 * 
	 * @return The SrtURL
	 */
	public String getSrtURL() {
		return SrtURL;
	}

	/**
	 * 
	 * @param SrtURL
	 *            The SrtURL
	 */
	public void setSrtURL(String SrtURL) {
		this.SrtURL = SrtURL;
	}

	/**
	 * 
	 * @return The EpisodeName
	 */
	public String getEpisodeName() {
		return EpisodeName;
	}

	/**
	 * 
	 * @param EpisodeName
	 *            The EpisodeName
	 */
	public void setEpisodeName(String EpisodeName) {
		this.EpisodeName = EpisodeName;
	}

	/**
	 * 
	 * @return The EpisodeID
	 */
	public Integer getEpisodeID() {
		return EpisodeID;
	}

	/**
	 * 
	 * @param EpisodeID
	 *            The EpisodeID
	 */
	public void setEpisodeID(Integer EpisodeID) {
		this.EpisodeID = EpisodeID;
	}

	/**
	 * 
	 * @return The AboutUs
	 */
	public String getAboutUs() {
		return AboutUs;
	}

	/**
	 * 
	 * @param AboutUs
	 *            The AboutUs
	 */
	public void setAboutUs(String AboutUs) {
		this.AboutUs = AboutUs;
	}

	/**
	 * 
	 * @return The TermsCondition
	 */
	public String getTermsCondition() {
		return TermsCondition;
	}

	/**
	 * 
	 * @param TermsCondition
	 *            The TermsCondition
	 */
	public void setTermsCondition(String TermsCondition) {
		this.TermsCondition = TermsCondition;
	}

	/**
	 * 
	 * @return The UserEmail
	 */
	public String getUserEmail() {
		return UserEmail;
	}

	/**
	 * 
	 * @param UserEmail
	 *            The UserEmail
	 */
	public void setUserEmail(String UserEmail) {
		this.UserEmail = UserEmail;
	}

	/**
	 * 
	 * @return The UserID
	 */
	public String getUserID() {
		return UserID;
	}

	/**
	 * 
	 * @param UserID
	 *            The UserID
	 */
	public void setUserID(String UserID) {
		this.UserID = UserID;
	}

	/**
	 * 
	 * @return The ShowID
	 */
	public Integer getShowID() {
		return ShowID;
	}

	/**
	 * 
	 * @param ShowID
	 *            The ShowID
	 */
	public void setShowID(Integer ShowID) {
		this.ShowID = ShowID;
	}

	/**
	 * 
	 * @return The Name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * 
	 * @param Name
	 *            The Name
	 */
	public void setName(String Name) {
		this.Name = Name;
	}

	/**
	 * 
	 * @return The Description
	 */
	public String getDescription() {
		return Description;
	}

	/**
	 * 
	 * @param Description
	 *            The Description
	 */
	public void setDescription(String Description) {
		this.Description = Description;
	}


	public String getShowType() {
		return ShowType;
	}

	public void setShowType(String showType) {
		ShowType = showType;
	}

	/**
	 * Only spaces become %20; other characters are left as they are. The encoded text replaces the
	 * field, so later calls find no spaces and return the same value, and serializing the object
	 * afterwards writes the encoded form.
	 */
	public String getMediaURL() {
		if(MediaURL!=null){
			MediaURL = MediaURL.replace(" ", "%20");
		}
		return MediaURL;
	}

	/**
	 * 
	 * @param MediaURL
	 *            The MediaURL
	 */
	public void setMediaURL(String MediaURL) {
		// Stores the value as given; spaces are encoded only later, when the URL is read.
		this.MediaURL = MediaURL;
	}

	/**
	 * 
	 * @return The IsCoverShow
	 */
	public Boolean getIsCoverShow() {
		return IsCoverShow;
	}

	/**
	 * 
	 * @param IsCoverShow
	 *            The IsCoverShow
	 */
	public void setIsCoverShow(Boolean IsCoverShow) {
		this.IsCoverShow = IsCoverShow;
	}

	/**
	 * 
	 * @return The ShowTime
	 */
	public String getShowTime()   {


		// New formatter instances on each call keep SimpleDateFormat's mutable parse state from
		// being shared between calls or threads.
		SimpleDateFormat df = new SimpleDateFormat("hh:mm");
		SimpleDateFormat dateFormat=new SimpleDateFormat("hh:mm aa");
		String myTime = "";
		String fullTime = "";

		// Example: "Mon 09:15" gives myTime "09:15", which parses as 9:15 with the default AM. It
		// is formatted as "09:15 AM" in an English locale, and the prefix is put back to give "Mon
		// 09:15 AM".
		if(ShowTime!=null)
		{
			// With no space, indexOf is -1 so the whole string is parsed, and the time alone is
			// returned.
			myTime = ShowTime.substring(ShowTime.indexOf(" ")+1,ShowTime.length());
			try {
				fullTime =  dateFormat.format(df.parse(myTime));
				if (ShowTime.indexOf(" ") > -1)
					fullTime = ShowTime.substring(0,ShowTime.indexOf(" ")) +" "+ fullTime;

			} catch (ParseException e) {
				e.printStackTrace();
				// When the time part does not parse, the stored text comes back unchanged, with
				// any prefix included.
				fullTime = ShowTime;
			}

			return fullTime;
		}
		else
			return ShowTime;
	}

	/**
	 * 
	 * @param ShowTime
	 *            The ShowTime
	 */
	public void setShowTime(String ShowTime) {
		// Stores the raw text; 12-hour formatting happens only in getShowTime, so Gson
		// serialization writes this raw value.
		this.ShowTime = ShowTime;
	}

	/**
	 * 
	 * @return The Tags
	 */
	public String getTags() {
		return Tags;
	}

	/**
	 * 
	 * @param Tags
	 *            The Tags
	 */
	public void setTags(String Tags) {
		this.Tags = Tags;
	}

	/**
	 * 
	 * @return The IsVideo
	 */
	public Boolean getIsVideo() {
		return IsVideo;
	}

	/**
	 * 
	 * @param IsVideo
	 *            The IsVideo
	 */
	public void setIsVideo(Boolean IsVideo) {
		this.IsVideo = IsVideo;
	}

	/**
	 * 
	 * @return The IsImage
	 */
	public Boolean getIsImage() {
		return IsImage;
	}

	/**
	 * 
	 * @param IsImage
	 *            The IsImage
	 */
	public void setIsImage(Boolean IsImage) {
		this.IsImage = IsImage;
	}

	/**
	 * 
	 * @return The IsTrailor
	 */
	public Boolean getIsTrailor() {
		return IsTrailor;
	}

	/**
	 * 
	 * @param IsTrailor
	 *            The IsTrailor
	 */
	public void setIsTrailor(Boolean IsTrailor) {
		this.IsTrailor = IsTrailor;
	}

	/**
	 * 
	 * @return The PreviewImageUrl
	 */
	public String getPreviewImageUrl() {
		// Same rule as getMediaURL: only spaces are encoded, and the result is written back to the
		// field.
		if(PreviewImageUrl!=null){
			PreviewImageUrl = PreviewImageUrl.replace(" ", "%20");
		}
		return PreviewImageUrl;
	}

	/**
	 * 
	 * @param PreviewImageUrl
	 *            The PreviewImageUrl
	 */
	public void setPreviewImageUrl(String PreviewImageUrl) {
		this.PreviewImageUrl = PreviewImageUrl;
	}

	/**
	 * 
	 * @return The IsSuccess
	 */
	public Boolean getIsSuccess() {
		// Boxed, so this is null when the reply omits the key; unboxing it directly in a condition
		// would throw.
		return IsSuccess;
	}

	/**
	 * 
	 * @param IsSuccess
	 *            The IsSuccess
	 */
	public void setIsSuccess(Boolean isSuccess) {
		this.IsSuccess = isSuccess;
	}

	/**
	 * 
	 * @return The Message
	 */
	public String getMessage() {
		return Message;
	}

	/**
	 * 
	 * @param Message
	 *            The Message
	 */
	public void setMessage(String Message) {
		this.Message = Message;
	}

	public Integer getRecordID() {
		return RecordID;
	}

	public void setRecordID(Integer recordID) {
		RecordID = recordID;
	}

	public Integer getSubscriptionID() {
		return SubscriptionID;
	}

	public void setSubscriptionID(Integer subscriptionID) {
		SubscriptionID = subscriptionID;
	}

	public String getDeviceType() {
		return DeviceType;
	}

	public void setDeviceType(String deviceType) {
		DeviceType = deviceType;
	}

	public String getProductCode() {
		return ProductCode;
	}

	public void setProductCode(String productCode) {
		ProductCode = productCode;
	}

	/**
	 * Returned exactly as received, as text.
	 */
	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		Price = price;
	}

	public String getSubscriptionLevel() {
		return SubscriptionLevel;
	}

	public void setSubscriptionLevel(String subscriptionLevel) {
		SubscriptionLevel = subscriptionLevel;
	}

	public String getPromoCode() {
		return PromoCode;
	}

	public void setPromoCode(String promoCode) {
		PromoCode = promoCode;
	}

	public String getSubscriptionDate() {
		return SubscriptionDate;
	}

	public void setSubscriptionDate(String subscriptionDate) {
		SubscriptionDate = subscriptionDate;
	}

	public String getSubscriptionEndDate() {
		return SubscriptionEndDate;
	}

	public void setSubscriptionEndDate(String subscriptionEndDate) {
		SubscriptionEndDate = subscriptionEndDate;
	}

	public Integer getRemainingDays() {
		// Taken straight from the reply; nothing here computes it from SubscriptionDate and
		// SubscriptionEndDate.
		return RemainingDays;
	}

	public void setRemainingDays(Integer remainingDays) {
		RemainingDays = remainingDays;
	}
}
