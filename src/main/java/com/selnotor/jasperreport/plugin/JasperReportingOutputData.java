/*
 * Holds the rows buffered by the step until input ends; init creates the list.
 */
package com.selnotor.jasperreport.plugin;

import java.util.List;

import org.pentaho.di.trans.step.BaseStepData;
import org.pentaho.di.trans.step.StepDataInterface;

public class JasperReportingOutputData extends BaseStepData implements StepDataInterface {
  
    List<Object[]> rows;
  
}
