package com.elnerix.cfandroid.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the province, city and area names for the address pickers from assets/province.json:
 * a list of {"name", "city": [{"name", "area": [names]}]}. The file is read once and kept until
 * onDetach.
 */
public class JsonPareseAddress {

    private static final String FILE_NAME = "province.json";

    private static List<String> provinces;
    private static ArrayList<ArrayList<String>> cities;
    private static ArrayList<ArrayList<ArrayList<String>>> areas;

    /**
     * Calls back at once on the calling thread with three lists that line up by index:
     * cities.get(p) are the cities of provinces.get(p), areas.get(p).get(c) the areas of that
     * city. When the file cannot be read the callback is not called.
     */
    public static void parseAddress(Context context, AddressCallback callback) {
        if (provinces == null && !load(context)) {
            return;
        }
        callback.onAddress(provinces, cities, areas);
    }

    /**
     * Drops the kept lists; the next parseAddress reads the file again.
     */
    public static void onDetach() {
        provinces = null;
        cities = null;
        areas = null;
    }

    private static boolean load(Context context) {
        List<Province> data;
        try (InputStream in = context.getAssets().open(FILE_NAME);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(reader, new TypeToken<List<Province>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        if (data == null) {
            return false;
        }
        List<String> provinceNames = new ArrayList<>();
        ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
        ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();
        for (Province province : data) {
            provinceNames.add(province.name);
            ArrayList<String> provinceCities = new ArrayList<>();
            ArrayList<ArrayList<String>> provinceAreas = new ArrayList<>();
            if (province.city != null) {
                for (City city : province.city) {
                    provinceCities.add(city.name);
                    provinceAreas.add(city.area == null ? new ArrayList<String>() : new ArrayList<>(city.area));
                }
            }
            cityNames.add(provinceCities);
            areaNames.add(provinceAreas);
        }
        provinces = provinceNames;
        cities = cityNames;
        areas = areaNames;
        return true;
    }

    public interface AddressCallback {
        void onAddress(List<String> provinces, ArrayList<ArrayList<String>> cities,
                       ArrayList<ArrayList<ArrayList<String>>> areas);
    }

    private static class Province {
        String name;
        List<City> city;
    }

    private static class City {
        String name;
        List<String> area;
    }
}
