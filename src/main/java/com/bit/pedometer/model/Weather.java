/*
 * Plain holder for a weather report: date, description, the current temperature and two more
 * temperature strings, plus a flag for whether it has been updated.
 */
package com.bit.pedometer.model;

/**
 * 天气：日期、天气、当前温度、最低/最高温度，weatherFlag 表示是否已更新
 */
public class Weather {

	private String ptime;
	private String weather;
	private String temp;
	private String temp1;
	private String temp2;
	/**
	 * Boxed Boolean, so it stays null until setWeatherFlag is called, and unboxing it before then
	 * throws.
	 */
	private Boolean weatherFlag;

	public String getPtime() {
		return ptime;
	}

	public void setPtime(String ptime) {
		this.ptime = ptime;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public Boolean getWeatherFlag() {
		return weatherFlag;
	}

	public void setWeatherFlag(Boolean weatherFlag) {
		this.weatherFlag = weatherFlag;
	}
}
