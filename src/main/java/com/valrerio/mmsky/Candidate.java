/*
 * Immutable, serializable record of one candidate's ids, name, mobile, check-in and check-out
 * times, and face. CandidateAdapter passes it whole as an Intent extra. Only face is normalised
 * from null; the time getters call isEmpty on in and out, so those must not be null.
 */
package com.valrerio.mmsky;

import android.text.Spanned;

import com.valrerio.mmsky.core.Utility;

import java.io.Serializable;

public class Candidate implements Serializable {

    private final String lid, mmsky, vid, id, name, mobile, in, out, face;

    public Candidate(String id, String mmsky, String vid, String lid, String name, String mobile, String in, String out, String face) {
        this.id = id;
        this.mmsky = mmsky;
        this.vid = vid;
        this.lid = lid;
        this.name = name;
        this.mobile = mobile;
        this.in = in;
        this.out = out;
        // A null face becomes "", so callers can test isEmpty without a null check.
        this.face = face == null ? "" : face;
    }

    public String getFace() {
        return face;
    }

    public String getMmsky() {
        return mmsky;
    }

    public String getLid() {
        return lid;
    }

    public String getVid() {
        return vid;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    /**
     * Display form: an empty time shows "--:--". Decisions such as enabling the mark button use
     * the raw getIn and getOut.
     */
    public String getInNE() {
        return in.isEmpty() ? "--:--" : in;
    }

    public String getOutNE() {
        return out.isEmpty() ? "--:--" : out;
    }

    public String getIn() {
        return in;
    }

    public String getOut() {
        return out;
    }

    /**
     * Builds the mobile followed by the mmsky value in bold brackets, e.g. mobile "9000000000"
     * with mmsky "X1" gives "9000000000 <b>[X1]</b>", and passes that HTML string to Utility.html.
     */
    public Spanned getMobileWithMMSky() {
        return Utility.html(String.format("%s <b>[%s]</b>", mobile, mmsky));
    }
}
