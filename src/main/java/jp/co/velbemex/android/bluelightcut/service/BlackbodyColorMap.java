/*
 * Color temperatures from 1000 K to 8200 K in 100 K steps, 73 entries, paired with packed 0xRRGGBB
 * colors. initData fills the list once, getColorData reads it by position, and the static helpers
 * unpack a packed color into channels.
 */
package jp.co.velbemex.android.bluelightcut.service;

import java.util.ArrayList;
import java.util.List;

public class BlackbodyColorMap {
    /**
     * Lookup is by insertion order. After initData on an empty list, index i holds 1000 + 100*i K;
     * for example, index 10 is 2000 K.
     */
    private List<ColorData> mColorDataList = new ArrayList<ColorData>();

    public BlackbodyColorMap() {
    }

    /**
     * Fills only an empty list, so repeated calls never duplicate entries. If add() was called
     * first, the table is not loaded at all, yet the method still returns true.
     */
    public boolean initData() {
	if (mColorDataList.size() <= 0) {
	    // Each trailing comment gives the entry's red-green-blue channels in decimal, then its
	    // temperature.
	    add(new ColorData(1000, 0xff3800)); // 255-56-0, 1000
	    add(new ColorData(1100, 0xff4700)); // 255-71-0, 1100
	    add(new ColorData(1200, 0xff5300)); // 255-83-0, 1200
	    add(new ColorData(1300, 0xff5d00)); // 255-93-0, 1300
	    add(new ColorData(1400, 0xff6500)); // 255-101-0, 1400
	    add(new ColorData(1500, 0xff6d00)); // 255-109-0, 1500
	    add(new ColorData(1600, 0xff7300)); // 255-115-0, 1600
	    add(new ColorData(1700, 0xff7900)); // 255-121-0, 1700
	    add(new ColorData(1800, 0xff7e00)); // 255-126-0, 1800
	    add(new ColorData(1900, 0xff8300)); // 255-131-0, 1900
	    add(new ColorData(2000, 0xff8912)); // 255-137-18, 2000
	    add(new ColorData(2100, 0xff8e21)); // 255-142-33, 2100
	    add(new ColorData(2200, 0xff932c)); // 255-147-44, 2200
	    add(new ColorData(2300, 0xff9836)); // 255-152-54, 2300
	    add(new ColorData(2400, 0xff9d3f)); // 255-157-63, 2400
	    add(new ColorData(2500, 0xffa148)); // 255-161-72, 2500
	    add(new ColorData(2600, 0xffa54f)); // 255-165-79, 2600
	    add(new ColorData(2700, 0xffa957)); // 255-169-87, 2700
	    add(new ColorData(2800, 0xffad5e)); // 255-173-94, 2800
	    add(new ColorData(2900, 0xffb165)); // 255-177-101, 2900
	    add(new ColorData(3000, 0xffb46b)); // 255-180-107, 3000
	    add(new ColorData(3100, 0xffb872)); // 255-184-114, 3100
	    add(new ColorData(3200, 0xffbb78)); // 255-187-120, 3200
	    add(new ColorData(3300, 0xffbe7e)); // 255-190-126, 3300
	    add(new ColorData(3400, 0xffc184)); // 255-193-132, 3400
	    add(new ColorData(3500, 0xffc489)); // 255-196-137, 3500
	    add(new ColorData(3600, 0xffc78f)); // 255-199-143, 3600
	    add(new ColorData(3700, 0xffc994)); // 255-201-148, 3700
	    add(new ColorData(3800, 0xffcc99)); // 255-204-153, 3800
	    add(new ColorData(3900, 0xffce9f)); // 255-206-159, 3900
	    add(new ColorData(4000, 0xffd1a3)); // 255-209-163, 4000
	    add(new ColorData(4100, 0xffd3a8)); // 255-211-168, 4100
	    add(new ColorData(4200, 0xffd5ad)); // 255-213-173, 4200
	    add(new ColorData(4300, 0xffd7b1)); // 255-215-177, 4300
	    add(new ColorData(4400, 0xffd9b6)); // 255-217-182, 4400
	    add(new ColorData(4500, 0xffdbba)); // 255-219-186, 4500
	    add(new ColorData(4600, 0xffddbe)); // 255-221-190, 4600
	    add(new ColorData(4700, 0xffdfc2)); // 255-223-194, 4700
	    add(new ColorData(4800, 0xffe1c6)); // 255-225-198, 4800
	    add(new ColorData(4900, 0xffe3ca)); // 255-227-202, 4900
	    add(new ColorData(5000, 0xffe4ce)); // 255-228-206, 5000
	    add(new ColorData(5100, 0xffe6d2)); // 255-230-210, 5100
	    add(new ColorData(5200, 0xffe8d5)); // 255-232-213, 5200
	    add(new ColorData(5300, 0xffe9d9)); // 255-233-217, 5300
	    add(new ColorData(5400, 0xffebdc)); // 255-235-220, 5400
	    add(new ColorData(5500, 0xffece0)); // 255-236-224, 5500
	    add(new ColorData(5600, 0xffeee3)); // 255-238-227, 5600
	    add(new ColorData(5700, 0xffefe6)); // 255-239-230, 5700
	    add(new ColorData(5800, 0xfff0e9)); // 255-240-233, 5800
	    add(new ColorData(5900, 0xfff2ec)); // 255-242-236, 5900
	    add(new ColorData(6000, 0xfff3ef)); // 255-243-239, 6000
	    add(new ColorData(6100, 0xfff4f2)); // 255-244-242, 6100
	    add(new ColorData(6200, 0xfff5f5)); // 255-245-245, 6200
	    add(new ColorData(6300, 0xfff6f8)); // 255-246-248, 6300
	    add(new ColorData(6400, 0xfff8fb)); // 255-248-251, 6400
	    add(new ColorData(6500, 0xfff9fd)); // 255-249-253, 6500
	    add(new ColorData(6600, 0xfef9ff)); // 254-249-255, 6600
	    add(new ColorData(6700, 0xfcf7ff)); // 252-247-255, 6700
	    add(new ColorData(6800, 0xf9f6ff)); // 249-246-255, 6800
	    add(new ColorData(6900, 0xf7f5ff)); // 247-245-255, 6900
	    add(new ColorData(7000, 0xf5f3ff)); // 245-243-255, 7000
	    add(new ColorData(7100, 0xf3f2ff)); // 243-242-255, 7100
	    add(new ColorData(7200, 0xf0f1ff)); // 240-241-255, 7200
	    add(new ColorData(7300, 0xeff0ff)); // 239-240-255, 7300
	    add(new ColorData(7400, 0xedefff)); // 237-239-255, 7400
	    add(new ColorData(7500, 0xebeeff)); // 235-238-255, 7500
	    add(new ColorData(7600, 0xe9edff)); // 233-237-255, 7600
	    add(new ColorData(7700, 0xe7ecff)); // 231-236-255, 7700
	    add(new ColorData(7800, 0xe6ebff)); // 230-235-255, 7800
	    add(new ColorData(7900, 0xe4eaff)); // 228-234-255, 7900
	    add(new ColorData(8000, 0xe3e9ff)); // 227-233-255, 8000
	    add(new ColorData(8100, 0xe1e8ff)); // 225-232-255, 8100
	    add(new ColorData(8200, 0xe0e7ff)); // 224-231-255, 8200
	}
	return mColorDataList.size() > 0;
    }

    public void add(ColorData data) {
	// Appends without any order or duplicate check, so index-to-temperature mapping depends on the
	// caller.
	mColorDataList.add(data);
    }

    public ColorData getColorData(int index) {
	// Returns null instead of throwing for out-of-range input, such as -1 or 73 on the full table.
	return (index >= 0 && index < mColorDataList.size()) ? mColorDataList.get(index) : null;
    }
    
    public static int getColorR(int col) {
	// Example: 0xff8912 gives R = 255, G = 0x89 = 137 and B = 0x12 = 18. The 0xff mask also drops
	// any bits above 24.
	return (col >> 16) & 0xff;
    }
    
    public static int getColorG(int col) {
	return (col >> 8) & 0xff;
    }
    
    public static int getColorB(int col) {
	return (col >> 0) & 0xff;
    }
    
    /**
     * An inner non-static class, so each ColorData needs an enclosing BlackbodyColorMap instance;
     * mColor is only package-visible.
     */
    public class ColorData {
	public int mTemperature;
	int mColor;

	public ColorData(int temperature, int color) {
	    mTemperature = temperature;
	    mColor = color;
	}
    }
}
