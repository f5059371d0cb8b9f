/*
 * Loads a province-and-city list from the app's assets into one shared, eagerly created instance,
 * so other code can read the names without parsing again. loadData must run before provinceNames
 * or cityNamesByProvince are read; until then provinceNames is null and the map is empty.
 * selectedProvince and selectedCity are public and mutable, so any writer changes the choice for
 * every reader.
 */
package com.ralbetor.taojin.data;

import android.content.Context;
import android.content.res.AssetManager;

import com.ralbetor.taojin.entity.CityModel;
import com.ralbetor.taojin.entity.ProvinceModel;
import com.ralbetor.taojin.util.tools.XmlParserHandler;

import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class AddressDataLoader {

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static AddressDataLoader instance = new AddressDataLoader();
    public String[] provinceNames;
    /**
     * Keyed by province name, so a repeated name keeps only the last province's cities; calling
     * loadData again adds to this map rather than clearing it.
     */
    public Map<String, String[]> cityNamesByProvince = new HashMap<>();
    public String selectedProvince;
    public String selectedCity;


    public static AddressDataLoader getInstance() {
        return instance;
    }

    private AddressDataLoader() {

    }


    // Parses the bundled province/city list and fills the name tables; the first entries become the defaults.
    public void loadData(Context context) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream input = assetManager.open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler localXMLParser = new XmlParserHandler();
            parser.parse(input, localXMLParser);
            input.close();
            List<ProvinceModel> provinceList = localXMLParser.getDataList();
            if (provinceList != null && !provinceList.isEmpty()) {
                selectedProvince = provinceList.get(0).name;
                List<CityModel> cityList = provinceList.get(0).cityList;
                if (cityList != null && !cityList.isEmpty()) {
                    selectedCity = cityList.get(0).name;
                }
            }
            provinceNames = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                provinceNames[i] = provinceList.get(i).name;
                List<CityModel> cityList = provinceList.get(i).cityList;
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityNames.length; j++) {
                    cityNames[j] = cityList.get(j).name;
                }
                cityNamesByProvince.put(provinceList.get(i).name, cityNames);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
