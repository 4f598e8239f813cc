/*
 * Holds five public doubles; toArray returns a new array on each call, ordered one through five.
 */
package ads;

public class FiveValues {

    public double valueOne;
    public double valueTwo;
    public double valueThree;
    public double valueFour;
    public double valueFive;

    public double[] toArray() {
        return new double[]{
                valueOne,
                valueTwo,
                valueThree,
                valueFour,
                valueFive
        };
    }
}
