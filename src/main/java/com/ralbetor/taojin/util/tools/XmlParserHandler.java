/*
 * SAX calls startElement and endElement in document order. The province field holds the province
 * being filled between its start and end tags, and endElement appends it to the list and clears
 * the field. A city outside any province is ignored, because province is null at that point. Read
 * getDataList only after parsing ends; the same list keeps growing if the handler is reused.
 */
package com.ralbetor.taojin.util.tools;

import com.ralbetor.taojin.entity.CityModel;
import com.ralbetor.taojin.entity.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * SAX handler for assets/province_data.xml: each {@code <province name="">} holds
 * {@code <city name="">} elements, which are collected in document order.
 */
public class XmlParserHandler extends DefaultHandler {

    private List<ProvinceModel> provinceList = new ArrayList<>();
    private ProvinceModel province;

    public List<ProvinceModel> getDataList() {
        return provinceList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if ("province".equals(qName)) {
            province = new ProvinceModel();
            province.name = attributes.getValue("name");
            province.cityList = new ArrayList<>();
        } else if ("city".equals(qName) && province != null) {
            CityModel city = new CityModel();
            city.name = attributes.getValue("name");
            province.cityList.add(city);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if ("province".equals(qName) && province != null) {
            provinceList.add(province);
            province = null;
        }
    }
}
