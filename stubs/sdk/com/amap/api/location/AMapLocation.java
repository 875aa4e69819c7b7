// Stand-in for AMap location SDK 1.x's AMapLocation: an Android Location with the address parts
// (province, city, district, area code) found for it.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String province = "";
	private String city = "";
	private String district = "";

	public AMapLocation(Location location) {
		super(location);
	}

	public String getProvince() {
		return province;
	}

	void setProvince(String province) {
		this.province = province == null ? "" : province;
	}

	public String getCity() {
		return city;
	}

	void setCity(String city) {
		this.city = city == null ? "" : city;
	}

	public String getDistrict() {
		return district;
	}

	void setDistrict(String district) {
		this.district = district == null ? "" : district;
	}

	/** Geocoder gives no administrative area code, so there is none. */
	public String getAdCode() {
		return "";
	}
}
