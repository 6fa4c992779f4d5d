/*
 * Fetches the manifest text for the URL given at construction through
 * XmlManifestParser.getXmlFromUrl, on an AsyncTask background thread. The string is the task's
 * result, readable through get().
 */
package com.Obletra.VideoPlayer;

import android.os.AsyncTask;

public class XmlManifestDownloader extends AsyncTask<Void, Void, String> {
    private String _url;

    public XmlManifestDownloader(String url) {
        this._url = url;
    }

    @Override
    protected String doInBackground(Void... params) {
        XmlManifestParser parser = new XmlManifestParser();
        ObletraLog.i("XmlManifestDownloader", "XmlManifiestDownloader calling getXmlFromUrl with url: " + this._url);
        return parser.getXmlFromUrl(this._url);
    }
}
