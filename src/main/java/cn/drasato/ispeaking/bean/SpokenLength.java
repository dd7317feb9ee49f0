package cn.drasato.ispeaking.bean;

/**
 * One bar of the speaking chart: date is seconds spoken (or a count of answers for the count
 * chart) on dateTime, "yyyy-MM-dd".
 */
public class SpokenLength {
    private float date;
    private String dateTime;

    public float getDate() {
        return date;
    }

    public String getDateTime() {
        return dateTime;
    }
}
