/*
 * Three equal-width NumberPickers for province, city and district, filled from a JSON asset that
 * Gson parses into nested Province, City and District lists. Every picker value is an index into
 * the list one level up: province() picks from provinces, city() from that province's cities,
 * district() from that city's districts. Changing the province refills the cities, which in turn
 * refills the districts, and each refill resets its wheel to the first entry so the indexes stay
 * in range.
 */
package com.vellatra.widget.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省、市、区三级联动选择, 数据来自 assets/city.json
 */
public class CityPicker extends LinearLayout {
    private static final String CITY_FILE = "city.json";

    private NumberPicker npProvince, npCity, npDistrict;
    private List<Province> provinces = new ArrayList<>();

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        npProvince = addPicker(context);
        npCity = addPicker(context);
        npDistrict = addPicker(context);
        // Data must be loaded before the pickers are filled, since names(provinces) reads it.
        loadData(context);

        npProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showCities();
            }
        });
        npCity.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                showDistricts();
            }
        });
        // Fills the province wheel, then cascades to cities and districts of the first province.
        setValues(npProvince, names(provinces));
        showCities();
    }

    private NumberPicker addPicker(Context context) {
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's inner text field from taking focus, so values are chosen by scrolling
        // the wheel.
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Zero width with weight 1 splits the row into three equal columns.
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private void loadData(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CITY_FILE), "UTF-8")) {
            // Gson fills the classes below by field name: name, city, district and zip.
            provinces = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (IOException e) {
            // On a read failure provinces keeps the empty list it was created with.
            e.printStackTrace();
        }
    }

    private void showCities() {
        setValues(npCity, names(province().city));
        showDistricts();
    }

    private void showDistricts() {
        setValues(npDistrict, names(city().district));
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // Clearing the names first keeps the picker from indexing the old array with the new
        // range, e.g. growing from 2 to 5 names would otherwise look up index 4 in a 2-entry
        // array.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // Back to the first entry, so city() and district() read a valid index of the new list.
        picker.setValue(0);
        picker.setWrapSelectorWheel(false);
    }

    private static String[] names(List<? extends Item> items) {
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = items.get(i).name;
        }
        return names;
    }

    private Province province() {
        return provinces.get(npProvince.getValue());
    }

    private City city() {
        return province().city.get(npCity.getValue());
    }

    private District district() {
        return city().district.get(npDistrict.getValue());
    }

    /**
     * 显示或隐藏区一级
     */
    public void setDistrictVisibility(int visibility) {
        npDistrict.setVisibility(visibility);
    }

    /**
     * @return [省, 市, 区]
     */
    public ArrayList<String> getSelect() {
        ArrayList<String> select = new ArrayList<>();
        select.add(province().name);
        select.add(city().name);
        // The district is read even while its column is hidden through setDistrictVisibility.
        select.add(district().name);
        return select;
    }

    /**
     * @return 所选区的邮编
     */
    public String getSelectZip() {
        return district().zip;
    }

    private static class Item {
        String name;
    }

    private static class Province extends Item {
        List<City> city;
    }

    private static class City extends Item {
        List<District> district;
    }

    private static class District extends Item {
        String zip;
    }
}
