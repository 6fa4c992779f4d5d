// Stand-in for ExoPlayer 1.x (not served here): parses a DASH MPD: its duration, periods, adaptation sets (type from
// contentType or mimeType, lang, ContentProtection) and representations (mimeType, bandwidth, width, height,
// frameRate, codecs, lang, BaseURL resolved against the manifest's URL). Segment lists and templates are not read.
package com.google.android.exoplayer.dash.mpd;

import com.google.android.exoplayer.ExoPlayer;
import com.google.android.exoplayer.ParserException;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.upstream.UriLoadable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Builds a DOM tree of the whole manifest and walks its Period, AdaptationSet and Representation
 * children. The MPD element gives only mediaPresentationDuration here, while ExoPlayer's parser
 * also reads dynamic-stream attributes such as type, availabilityStartTime and
 * minimumUpdatePeriod. Each Period here holds only its adaptation sets, without the id and start
 * time that ExoPlayer's Period carries.
 */
public class MediaPresentationDescriptionParser implements UriLoadable.Parser<MediaPresentationDescription> {
    private static final Pattern DURATION =
            Pattern.compile("P(?:(\\d+)D)?(?:T(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+(?:\\.\\d*)?)S)?)?");

    @Override
    public MediaPresentationDescription parse(String connectionUrl, InputStream inputStream) throws IOException {
        Element mpd;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            mpd = factory.newDocumentBuilder().parse(inputStream).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new ParserException(e);
        }
        if (!"MPD".equals(mpd.getLocalName())) {
            throw new ParserException("Not a DASH manifest: " + mpd.getLocalName());
        }
        try {
            String baseUrl = baseUrl(mpd, connectionUrl);
            List<Period> periods = new ArrayList<>();
            for (Element period : children(mpd, "Period")) {
                List<AdaptationSet> sets = new ArrayList<>();
                for (Element set : children(period, "AdaptationSet")) {
                    sets.add(parseAdaptationSet(set, baseUrl(period, baseUrl)));
                }
                periods.add(new Period(sets));
            }
            return new MediaPresentationDescription(parseDuration(attr(mpd, "mediaPresentationDuration", null)),
                    periods);
        } catch (IllegalArgumentException e) {
            throw new ParserException(e);
        }
    }

    private AdaptationSet parseAdaptationSet(Element set, String parentBaseUrl) {
        String baseUrl = baseUrl(set, parentBaseUrl);
        String mimeType = attr(set, "mimeType", null);
        String language = attr(set, "lang", null);
        String codecs = attr(set, "codecs", null);
        List<ContentProtection> protections = contentProtections(set, new ArrayList<ContentProtection>());
        List<Representation> representations = new ArrayList<>();
        for (Element rep : children(set, "Representation")) {
            Format format = new Format(attr(rep, "mimeType", mimeType),
                    Integer.parseInt(attr(rep, "width", attr(set, "width", "-1"))),
                    Integer.parseInt(attr(rep, "height", attr(set, "height", "-1"))),
                    parseFrameRate(attr(rep, "frameRate", attr(set, "frameRate", null))),
                    Integer.parseInt(attr(rep, "bandwidth", "-1")), attr(rep, "lang", language),
                    attr(rep, "codecs", codecs));
            representations.add(new Representation(format, baseUrl(rep, baseUrl)));
            contentProtections(rep, protections);
        }
        if (mimeType == null && !representations.isEmpty()) {
            mimeType = representations.get(0).format.mimeType;
            codecs = representations.get(0).format.codecs;
        }
        return new AdaptationSet(type(attr(set, "contentType", null), mimeType, codecs), language,
                representations, protections);
    }

    private static int type(String contentType, String mimeType, String codecs) {
        String type = contentType != null ? contentType : mimeType != null ? mimeType.split("/")[0] : "";
        if (type.equals("video")) {
            return AdaptationSet.TYPE_VIDEO;
        } else if (type.equals("audio")) {
            return AdaptationSet.TYPE_AUDIO;
        } else if (type.equals("text") || "application/ttml+xml".equals(mimeType)
                || codecs != null && (codecs.startsWith("wvtt") || codecs.startsWith("stpp"))) {
            return AdaptationSet.TYPE_TEXT;
        }
        return AdaptationSet.TYPE_UNKNOWN;
    }

    private static List<ContentProtection> contentProtections(Element parent, List<ContentProtection> out) {
        for (Element element : children(parent, "ContentProtection")) {
            String scheme = attr(element, "schemeIdUri", "");
            UUID uuid = scheme.toLowerCase().startsWith("urn:uuid:") ? UUID.fromString(scheme.substring(9)) : null;
            List<Element> pssh = children(element, "pssh");
            byte[] data = pssh.isEmpty() ? null : Base64.getMimeDecoder().decode(pssh.get(0).getTextContent().trim());
            out.add(new ContentProtection(uuid, data));
        }
        return out;
    }

    private static String baseUrl(Element element, String parentBaseUrl) {
        List<Element> base = children(element, "BaseURL");
        return base.isEmpty() ? parentBaseUrl : URI.create(parentBaseUrl).resolve(base.get(0).getTextContent().trim())
                .toString();
    }

    private static float parseFrameRate(String value) {
        if (value == null) {
            return -1;
        }
        String[] parts = value.split("/");
        return parts.length == 2 ? Float.parseFloat(parts[0]) / Float.parseFloat(parts[1]) : Float.parseFloat(value);
    }

    /** An xs:duration such as PT1H2M3.5S, in milliseconds; UNKNOWN_TIME when absent. */
    private static long parseDuration(String value) {
        if (value == null) {
            return ExoPlayer.UNKNOWN_TIME;
        }
        // Years and months are not in the pattern, so a duration such as P1Y or P1M2D fails here
        // with ParserException, whereas ExoPlayer's xs:duration parsing accepts them.
        Matcher m = DURATION.matcher(value.trim());
        if (!m.matches()) {
            throw new IllegalArgumentException("Bad duration: " + value);
        }
        double seconds = m.group(4) == null ? 0 : Double.parseDouble(m.group(4));
        seconds += 86400.0 * number(m.group(1)) + 3600.0 * number(m.group(2)) + 60.0 * number(m.group(3));
        return Math.round(seconds * 1000);
    }

    private static long number(String digits) {
        return digits == null ? 0 : Long.parseLong(digits);
    }

    private static String attr(Element element, String name, String fallback) {
        return element.hasAttribute(name) ? element.getAttribute(name) : fallback;
    }

    private static List<Element> children(Element parent, String localName) {
        List<Element> out = new ArrayList<>();
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element && localName.equals(node.getLocalName())) {
                out.add((Element) node);
            }
        }
        return out;
    }
}
