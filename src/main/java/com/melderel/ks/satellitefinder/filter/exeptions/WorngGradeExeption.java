package com.melderel.ks.satellitefinder.filter.exeptions;

/**
 * The filter grade is outside the range the coefficient table covers.
 */
public class WorngGradeExeption extends Exception {
}
