/*
 * Smooths a stream of float samples by keeping the last 2*grade+1 values in a FIFO queue and
 * returning their weighted sum. The weights come from the table row for the chosen grade. The
 * first sample fills the whole window, so output starts at once.
 */
package com.melderel.ks.satellitefinder.filter;

import com.melderel.ks.satellitefinder.filter.exeptions.WorngGradeExeption;

import java.util.LinkedList;
import java.util.Queue;

public class GlaettungFilter {
    public Integer grade = 0;

    public SavitzkyGolayFilterKoeffizienten.SGKoefizient coefficientSet;
    public Queue<Float> window;

    public GlaettungFilter(int grade) throws WorngGradeExeption {
        // Grades 2 to 12 match the eleven table rows, so grade 2 selects row 0.
        if(grade<2 || grade>12)
            throw new WorngGradeExeption();

        this.grade = grade;
        coefficientSet = SavitzkyGolayFilterKoeffizienten.Values[grade-2];
        window = new LinkedList<>();
    }

    public float filter(float sample) {

        // initiale Fuellung des Fensters
        if(window.size() == 0){
            for (int i= 0; i<=grade*2;i++) {
                window.add(sample);
            }
        }
        window.add(sample);
        // Adding then polling keeps the size at 2*grade+1 after the fill.
        window.poll();

        Float[] windowArray = window.toArray(new Float[grade*2+1]);
        float out = 0;
        for (int i= 0; i<window.size();i++) {

            Integer index;
            float prod;
            // Weights mirror around the center: with grade 2, positions 0 to 4 use coefficients
            // 2,1,0,1,2.
            if(i<=grade){
                index = grade-i;
                prod = coefficientSet.coefficients[index] / (float)coefficientSet.divisor * windowArray[i];
            }else {
                index = i-grade;
                prod = coefficientSet.coefficients[index] / (float)coefficientSet.divisor * windowArray[i];
            }
            out+=prod;
        }
        return out;
    }



}
