package com.Obletra.VideoPlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * Downloads and parses the XML manifest that lists a title's streams (video) and subtitle tracks
 * (textstream).
 */
public class XmlManifestParser {

    /**
     * The body of a GET of the URL, or "" when the request fails or does not answer 200.
     */
    public String getXmlFromUrl(String url) {
        String xml = "";
        HttpURLConnection urlConnection = null;
        try {
            urlConnection = (HttpURLConnection) new URL(url).openConnection();
            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = urlConnection.getInputStream();
                xml = WebServiceHelper.StreamToString(in, 10000);
                in.close();
            } else {
                ObletraLog.e("XmlManifestParser", "getXmlFromUrl did not receive 200 response, respCode: " + urlConnection.getResponseCode());
            }
        } catch (Exception e) {
            ObletraLog.e("XmlManifestParser", "getXmlFromUrl exception: " + e.getMessage());
        } finally {
            if (urlConnection != null) urlConnection.disconnect();
        }
        return xml;
    }

    /**
     * The parsed document, or null when the text is not well-formed XML.
     */
    public Document getDomElement(String xml) {
        try {
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            return builder.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        } catch (Exception e) {
            ObletraLog.e("XmlManifestParser", "getDomElement exception: " + e.getMessage());
            return null;
        }
    }
}
