/*
 * Holds one video ad's fields and reads them from a semicolon-separated line of key=value tokens.
 * Only each token's position matters to parse, not its key. parse fills this object in place and
 * returns it, or returns null if a token is missing or a number won't parse. toString writes the
 * same fields in the same order, so its output takes parse's sdk branch. Equality and hash code
 * use only id.
 */
package com.drararo.advideo;

import java.io.Serializable;

public class AdInfo implements Serializable {
	/**
	 * Replaced by parse: read from a leading sdk token, or set to 105 when the line has none.
	 */
	private int sdkVersion = 106;	
	protected int id = 10001;
	protected int points = 0;
	protected String webUrl;
	protected String videoDownloadUrl;
	protected String iconUrl;
	protected int size;
	protected String title;
	protected String description;
	protected int videoWidth;
	protected int videoHeight;
	protected long date;
	protected int duration;
	protected int maxTimesOneDay = 100;
	protected int timeInterval = 0;
	protected int alert = 0;
	protected String alertMessage = "";
	protected String approval = "";
	protected String guideWords = "";

	protected String packages = "";
	protected String category;


	/**
	 * Download state and percent for this ad. VideoItemLayout resets them to new and -1, and
	 * VideoLoadingView shows the percent only within 0 to 100 and stops on the failed state.
	 */
	protected int state = 0;
	protected int progress = -1;

    /**
     * Takes everything after the first '=' and trims it. A token without '=' gives the whole token
     * trimmed, since indexOf returns -1.
     */
    private static String parseValue(String tokenLine) {
        return tokenLine.substring(tokenLine.indexOf("=") + 1).trim();
    }
    
    final AdInfo parse(String ads) {
        // j is the index of the next token: 1 after a leading sdk token, 0 otherwise. Example:
        // 'id=7;title=A;...' starts at tokens[0], so sdkVersion becomes 105 and no packages token
        // is read.
        int j = 1;
        AdInfo ad = this;
        String[] tokens = ads.split(";");
        try {
            String tl = tokens[0];
            if(tl.startsWith("sdk")) {
                sdkVersion = Integer.valueOf(parseValue(tl));
            } else {
                j = 0;
                sdkVersion = 105;
            }
            id = Integer.valueOf(parseValue(tokens[j++]));
            title = parseValue(tokens[j++]);
            description = parseValue(tokens[j++]);
            videoDownloadUrl = parseValue(tokens[j++]);
            iconUrl = parseValue(tokens[j++]);
            duration = Integer.valueOf(parseValue(tokens[j++]));
            points = Integer.valueOf(parseValue(tokens[j++]));
            webUrl = parseValue(tokens[j++]);
            size = Integer.valueOf(parseValue(tokens[j++]));
            videoWidth = Integer.valueOf(parseValue(tokens[j++]));
            videoHeight = Integer.valueOf(parseValue(tokens[j++]));
            date = Long.valueOf(parseValue(tokens[j++]));
            maxTimesOneDay = Integer.valueOf(parseValue(tokens[j++]));
            timeInterval = Integer.valueOf(parseValue(tokens[j++]));
            alert = Integer.valueOf(parseValue(tokens[j++]));
            alertMessage = parseValue(tokens[j++]);
            approval = parseValue(tokens[j++]);
            guideWords = parseValue(tokens[j++]);
            if(sdkVersion >= 106) {
                packages = parseValue(tokens[j++]);
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            ad = null;
        }
        return ad;
	}

	@Override
	public boolean equals(Object o) {
		return (o instanceof AdInfo && ((AdInfo) o).id == id);
	}

	@Override
	public int hashCode() {
		return id;
	}
	
	@Override
	public String toString() {
	    return  "sdk_version=" + sdkVersion + ";" + "id=" + id + ";"
                + "title=" + title + ";" + "description=" + description + ";"
                + "videoDownloadUrl=" + videoDownloadUrl + ";" + "iconUrl="
                + iconUrl + ";" + "duration=" + duration + ";" + "points="
                + points + ";" + "webUrl=" + webUrl + ";" + "size=" + size
                + ";" + "videowidth=" + videoWidth + ";" + "videoheight="
                + videoHeight + ";" + "date=" + date + ";" + "maxTimesOneDay="
                + maxTimesOneDay + ";" + "timeInterval=" + timeInterval + ";"
                + "alert=" + alert + ";" + "alertMessage=" + alertMessage + ";"
                + "approval=" + approval + ";" + "guideWords=" + guideWords
                + ";" + "packages=" + packages;
	}
}
