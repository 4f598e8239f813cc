package com.bratelio.sticker.pojo;

import com.calrolin.common.data.BaseDataModel;

/**
 * A pack's star rating: how many ratings it got and the sum of their stars.
 */
public class Rating extends BaseDataModel {
    private long numRatings;
    private long totalScore;

    public void rating(int value) {
        numRatings++;
        totalScore += value;
    }

    public long getNumRatings() {
        return numRatings;
    }

    public double getAverageScore() {
        return numRatings == 0 ? 0 : (double) totalScore / numRatings;
    }
}
