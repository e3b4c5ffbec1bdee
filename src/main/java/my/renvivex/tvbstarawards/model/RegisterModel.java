/*
 * Mutable holder of the registration and profile form values. Each string field starts as an empty
 * string rather than null, while the photo bytes start as null until setPicsArray is called. Every
 * setter stores its argument as given, null included, with no checks, so a null can replace an
 * empty-string default.
 */
package my.renvivex.tvbstarawards.model;

/**
 * The sign-up and edit-profile form sent as a multipart upload. Text fields default to "".
 */
public class RegisterModel {

	private String email = "";
	private String password = "";
	private String name = "";
	private String gender = "";
	private String dob = "";
	private String ic = "";
	private String address = "";
	private String occupation = "";
	private String phone1 = "";
	private String filename = "";
	private String token = "";
	private String url = "";
	/**
	 * Kept by reference: the array passed to setPicsArray is the one getPicsArray returns, so
	 * later changes to it show here.
	 */
	private byte[] picsArray;

	public String getEMAIL() {
		return email;
	}

	public void setEMAIL(String email) {
		this.email = email;
	}

	public String getPASSWORD() {
		return password;
	}

	public void setPASSWORD(String password) {
		this.password = password;
	}

	public String getNAME() {
		return name;
	}

	public void setNAME(String name) {
		this.name = name;
	}

	public String getGENDER() {
		return gender;
	}

	public void setGENDER(String gender) {
		this.gender = gender;
	}

	public String getDob() {
		return dob;
	}

	public void setDob(String dob) {
		this.dob = dob;
	}

	public String getIC() {
		return ic;
	}

	public void setIC(String ic) {
		this.ic = ic;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getOccupation() {
		return occupation;
	}

	public void setOccupation(String occupation) {
		this.occupation = occupation;
	}

	public String getPHONE1() {
		return phone1;
	}

	public void setPHONE1(String phone1) {
		this.phone1 = phone1;
	}

	public String getFILENAME() {
		return filename;
	}

	public void setFILENAME(String filename) {
		this.filename = filename;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getPicsArray() {
		return picsArray;
	}

	/**
	 * Stores the caller's array itself, not a copy; passing null clears the photo.
	 */
	public void setPicsArray(byte[] picsArray) {
		this.picsArray = picsArray;
	}
}
