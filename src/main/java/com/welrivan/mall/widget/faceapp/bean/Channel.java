package com.welrivan.mall.widget.faceapp.bean;

import java.util.List;

/** One page of the face panel: the cells it shows. */
public class Channel {
    /**
     * May be null; PageView then shows an empty page.
     */
    private List<Business> businesses;

    public List<Business> getBusinesses() {
        return businesses;
    }

    public void setBusinesses(List<Business> businesses) {
        this.businesses = businesses;
    }
}
