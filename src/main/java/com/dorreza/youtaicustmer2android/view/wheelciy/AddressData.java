package com.dorreza.youtaicustmer2android.view.wheelciy;

/**
 * Area names for the three address wheels, aligned by index: PROVINCES[p], CITIES[p][c] and
 * COUNTIES[p][c][d]. Provinces and cities are short names; the pickers add the suffixes.
 */
public class AddressData {
	public static final String[] PROVINCES = { "北京", "广东", "上海", "江苏", "浙江" };

	public static final String[][] CITIES = {
			{ "北京市内" },
			{ "广州", "深圳", "珠海" },
			{ "上海市内" },
			{ "南京", "苏州" },
			{ "杭州", "宁波" } };

	public static final String[][][] COUNTIES = {
			{ { "东城区", "西城区", "朝阳区", "海淀区" } },
			{ { "越秀区", "天河区", "海珠区" }, { "福田区", "罗湖区", "南山区" }, { "香洲区", "斗门区", "金湾区" } },
			{ { "黄浦区", "浦东新区", "徐汇区", "静安区" } },
			{ { "玄武区", "秦淮区", "鼓楼区" }, { "姑苏区", "吴中区", "相城区" } },
			{ { "上城区", "西湖区", "滨江区" }, { "海曙区", "江北区", "鄞州区" } } };
}
