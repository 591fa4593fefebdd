/*
 * SAX handler that turns bank elements into RateBank objects, each holding RateNumber entries
 * built from the num elements nested inside it. startElement opens a bank or appends a num to the
 * open one, and endElement adds the finished bank to the list that getList returns.
 */
package com.vellatra.ui.personage;

import com.vellatra.model.RateBank;
import com.vellatra.model.RateNumber;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析 assets/rate_data.xml：bank(name) 下的 num(name, rate)
 */
public class XmlRateHandler extends DefaultHandler {
    private List<RateBank> rateBankList = new ArrayList<>();
    private RateBank rateBank;

    /**
     * Returns the live list that is filled during parsing, so it is complete only after the parse
     * has finished.
     */
    public List<RateBank> getList() {
        return rateBankList;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (qName.equals("bank")) {
            rateBank = new RateBank();
            rateBank.setName(attributes.getValue("name"));
            rateBank.setNum(new ArrayList<RateNumber>());
        } else if (qName.equals("num")) {
            RateNumber rateNumber = new RateNumber();
            rateNumber.setName(attributes.getValue("name"));
            rateNumber.setRate(attributes.getValue("rate"));
            rateBank.getNum().add(rateNumber);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (qName.equals("bank")) {
            rateBankList.add(rateBank);
            rateBank = null;
        }
    }
}
