/*
 * Holds an int Status with Data and Message strings; toString quotes both strings, so unset fields
 * print as Result{Status=0, Data='null', Message='null'}.
 */
package cn.drasato.ispeaking.bean;

public class Result {
    public int Status;
    public String Data;
    public String Message;
    @Override public String toString () {
        return "Result{" +
                "Status=" + Status +
                ", Data='" + Data + '\'' +
                ", Message='" + Message + '\'' +
                '}';
    }
}
