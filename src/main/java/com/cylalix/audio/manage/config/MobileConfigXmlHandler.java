/*
 * SAX handler that builds MobileConfig objects from mobile elements whose model attribute equals
 * this device's Build.MODEL. startElement opens a config and sets inMobile. characters keeps the
 * latest text while a config exists. endElement copies that text into the setter chosen by the
 * child's element name, then clears it. The closing mobile tag adds the finished config to the
 * list, which getConfigs returns after parsing. The version and immediate elements are tracked
 * with their own flags, independent of inMobile.
 */
package com.cylalix.audio.manage.config;

import android.os.Build;

import com.cylalix.audio.manage.model.MobileConfig;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MobileConfigXmlHandler extends DefaultHandler {
    /**
     * One entry per matching mobile element, in document order, so repeated entries for the same
     * model produce several configs.
     */
    private List<MobileConfig> configs = new ArrayList<MobileConfig>();
    private boolean inMobile = false;
    private boolean inVersion = false;
    private boolean inImmediate = false;
    private String version;
    /**
     * Holds the text from the most recent characters call and is reset to "" after each recognised
     * end tag.
     */
    private String text = "";
    /**
     * Stays set after its mobile element closes, so later text is still captured and a later
     * immediate element writes into this same config.
     */
    private MobileConfig currentConfig;

    public List<MobileConfig> getConfigs() {
        return configs;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        super.characters(ch, start, length);
        // Before the first matching mobile element, currentConfig is null, so text from unrelated
        // elements is not kept.
        if (currentConfig != null) {
            text = new String(ch, start, length);
        }
    }

    @Override
    public void endDocument() {

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        super.endElement(uri, localName, qName);
        if (inMobile) {
            if (currentConfig != null && "factory".equals(localName)) {
                currentConfig.setFactory(text);
                text = "";
            } else if (currentConfig != null && "MinAmplitude".equals(localName)) {
                currentConfig.setMinAmplitude(text);
                text = "";
            } else if (currentConfig != null && "PCMBuffer".equals(localName)) {
                currentConfig.setPCMBuffer(text);
                text = "";
            } else if (currentConfig != null && "SampleRate".equals(localName)) {
                currentConfig.setSampleRate(text);
                text = "";
            } else if (currentConfig != null && "ResponseDelayFir".equals(localName)) {
                currentConfig.setResponseDelayFir(text);
                text = "";
            } else if (currentConfig != null && "Timeout".equals(localName)) {
                currentConfig.setTimeout(text);
                text = "";
            } else if (currentConfig != null && "PlayDelay".equals(localName)) {
                currentConfig.setPlayDelay(text);
                text = "";
            } else if (currentConfig != null && "InitTrackArgs".equals(localName)) {
                currentConfig.setInitTrackArgs(text);
                text = "";
            } else if (currentConfig != null && "_support_3675_only".equals(localName)) {
                currentConfig.set_support_3675_only(text);
                text = "";
            } else if (currentConfig != null && "MaxAmplitude".equals(localName)) {
                currentConfig.setMaxAmplitude(text);
                text = "";
            } else if (currentConfig != null && "ResponseDelay".equals(localName)) {
                currentConfig.setResponseDelay(text);
                text = "";
            } else if (currentConfig != null && "ResponsePreLength".equals(localName)) {
                currentConfig.setResponsePreLength(text);
                text = "";
            } else if (currentConfig != null && "PreLength".equals(localName)) {
                currentConfig.setPreLength(text);
                text = "";
            } else if (currentConfig != null && "EndLength".equals(localName)) {
                currentConfig.setEndLength(text);
                text = "";
            } else if (currentConfig != null && "deviceType".equals(localName)) {
                currentConfig.setDeviceType(text);
                text = "";
            } else if (currentConfig != null && "mobile".equals(localName)) {
                inMobile = false;
                configs.add(currentConfig);
            }
        }

        if (inVersion && "version".equals(localName)) {
            inVersion = false;
        }

        // Not guarded by inMobile: the immediate text goes to whichever config was opened last, if
        // any. Text and flag are cleared either way.
        if (inImmediate && "immediate".equals(localName)) {
            if (currentConfig != null) {
                currentConfig.setImmediate(text);
            }
            text = "";
            inImmediate = false;
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        String s = Build.MODEL;
        // 只解析与当前手机型号匹配的mobile节点
        if ("mobile".equals(localName) && s.equals(attributes.getValue("model"))) {
            currentConfig = new MobileConfig();
            currentConfig.setModel(attributes.getValue("model"));
            inMobile = true;
        }

        if ("version".equals(localName)) {
            // The version attribute is kept in the version field; inVersion is cleared again at
            // the closing tag.
            version = attributes.getValue("version");
            inVersion = true;
        }

        if ("immediate".equals(localName)) {
            inImmediate = true;
        }
    }

}
