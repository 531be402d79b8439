package com.norrorix.lapoarekode.digital;

import com.norrorix.lapoarekode.business.Business_Category;

// the digital services: a category screen like Business_Category, for its own category
public class Digital_Category extends Business_Category {
    {
        Business_catid = 8;
    }
}
