/*
 * Reads the step's settings from the step element of a transformation file and creates the step
 * and its per-run data for the host. loadXML must run before the getters return anything but null
 * or zero. The host passes this meta and the data from getStepData to the step's init, so the step
 * reads its settings from here.
 */
package com.selnotor.jasperreport.plugin;

import java.util.List;

import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;
import org.w3c.dom.Node;

/**
 * The step's settings: the report definition, the output file and type (1 PDF, 2 HTML, 3 Excel,
 * 4 XML, 5 CSV, 6 text, 7 RTF), the report parameters and whether the output file is added to the
 * result.
 */
public class JasperReportingOutputMeta implements StepMetaInterface {

  private String inputFilename;
  private String outputFilename;
  private int outputProcessorType;
  private String[] parameterNames;
  private String[] parameterValues;
  private boolean addToResult;

  public String getInputFilename() {
    return inputFilename;
  }

  public String getOutputFilename() {
    return outputFilename;
  }

  public int getOutputProcessorType() {
    return outputProcessorType;
  }

  public String[] getParameterNames() {
    return parameterNames;
  }

  public String[] getParameterValues() {
    return parameterValues;
  }

  public boolean isAddToResult() {
    return addToResult;
  }

  public void loadXML(Node stepnode) {
    inputFilename = XMLHandler.getTagValue(stepnode, "inputfile");
    outputFilename = XMLHandler.getTagValue(stepnode, "outputfile");
    // A missing or non-numeric outputtype tag makes parseInt throw NumberFormatException. Nothing
    // here checks the 1 to 7 range: type 8 loads fine and only fails when the step runs.
    outputProcessorType = Integer.parseInt(XMLHandler.getTagValue(stepnode, "outputtype"));
    // Only Y or y turns this on. A missing tag gives null, and equalsIgnoreCase(null) is false.
    addToResult = "Y".equalsIgnoreCase(XMLHandler.getTagValue(stepnode, "add_to_result"));

    // Names and values go into two parallel arrays, one index per parameter element in document
    // order. A parameter without a name or value tag leaves null at its index.
    List<Node> parameters = XMLHandler.getNodes(XMLHandler.getSubNode(stepnode, "parameters"), "parameter");
    parameterNames = new String[parameters.size()];
    parameterValues = new String[parameters.size()];
    for (int parameterIndex = 0; parameterIndex < parameters.size(); parameterIndex++) {
      parameterNames[parameterIndex] = XMLHandler.getTagValue(parameters.get(parameterIndex), "name");
      parameterValues[parameterIndex] = XMLHandler.getTagValue(parameters.get(parameterIndex), "value");
    }
  }

  /**
   * Each call makes a new step. The arguments go to it unchanged.
   */
  public StepInterface getStep(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta, Trans trans) {
    return new JasperReportingOutput(stepMeta, stepDataInterface, copyNr, transMeta, trans);
  }

  public StepDataInterface getStepData() {
    return new JasperReportingOutputData();
  }
}
