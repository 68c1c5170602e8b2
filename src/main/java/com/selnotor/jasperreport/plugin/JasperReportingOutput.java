/*
 * Buffers every incoming row in the step data while passing it on unchanged. When input ends, it
 * fills a JasperReports report from that buffer and writes it to the configured file in one of
 * several formats. processRow drives the flow by calling processReport. processReport finds or
 * compiles the report, builds parameters and opens the output stream for exportReport, which gets
 * a format-specific exporter from getExporter. init must run first because it creates the buffer
 * that processRow appends to; run then calls processRow until it returns false or the step is
 * stopped.
 */
package com.selnotor.jasperreport.plugin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporterParameter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRTextExporter;
import net.sf.jasperreports.engine.export.JRTextExporterParameter;
import net.sf.jasperreports.engine.export.JRXlsExporter;
import net.sf.jasperreports.engine.export.JRXlsExporterParameter;
import net.sf.jasperreports.engine.export.JRXmlExporter;

import org.apache.commons.vfs.FileObject;
import org.pentaho.di.core.Const;
import org.pentaho.di.core.ResultFile;
import org.pentaho.di.core.exception.KettleException;
import org.pentaho.di.core.vfs.KettleVFS;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.BaseStep;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;
import org.pentaho.di.trans.steps.excelinput.Messages;

public class JasperReportingOutput  extends BaseStep implements StepInterface{

  /**
   * Set by init and again on each processRow call; run and getExporter read them from these
   * fields.
   */
  private JasperReportingOutputMeta meta;
  private JasperReportingOutputData data;
  public JasperReportingOutput(StepMeta stepMeta, StepDataInterface stepDataInterface, int copyNr, TransMeta transMeta, Trans trans) {
    super(stepMeta, stepDataInterface, copyNr, transMeta, trans);
  }
  public boolean processRow(StepMetaInterface smi, StepDataInterface sdi) throws KettleException {
    meta = (JasperReportingOutputMeta) smi;
    data = (JasperReportingOutputData) sdi;
    
      Object[] row = getRow(); // Grab a row

      // A null row means input is finished, so this branch runs once and ends the step by
      // returning false. When no rows were buffered, no report is written, but the step still
      // finishes normally.
      if (row == null) {
      
          // 创建数据
          if(data.rows.size() > 0){
            JRDataSource dataSource = new CommonDataSource(getInputRowMeta(), data.rows);
            try{
              processReport(meta, dataSource);
            } catch (Exception e) {
              logError(Messages.getString("JasperReportingOutput.Error.UnexpectedErrorCreatingReport", e.toString())); //$NON-NLS-1$
              logError(Const.getStackTracker(e));
              // Any report failure is logged, counted as an error and stops the whole
              // transformation.
              setErrors(1);
              stopAll();
              return false;
            }
          }
          
          // The output file is registered as a result file even when no rows arrived and no report
          // was written.
          if (meta.isAddToResult()) {
              FileObject file;
              try {
                  file = KettleVFS.getFileObject(environmentSubstitute(meta.getOutputFilename()));
              } catch (IOException e) {
                  logError(Messages.getString("JasperReportingOutput.Error.UnexpectedErrorCreatingReport", e.toString())); //$NON-NLS-1$
                  logError(Const.getStackTracker(e));
                  setErrors(1);
                  stopAll();
                  return false;
              }
              ResultFile resultFile = new ResultFile(ResultFile.FILE_TYPE_GENERAL, file, getTransMeta().getName(), toString());
              resultFile.setComment(Messages.getString("ExcelInput.Log.FileReadByStep")); //$NON-NLS-1$
              addResultFile(resultFile);
          }
          
          setOutputDone(); // signal next step we're finally done.
          return false;
        

      } else {
           // Each row is kept for the report and also forwarded unchanged, so later steps see the
           // same input.
           data.rows.add(row);
          

          // Send the row on its way
          putRow(getInputRowMeta(), row);
      }
    return true;
  }

  private void processReport(JasperReportingOutputMeta meta, JRDataSource dataSource) throws IOException, KettleException,
      MalformedURLException {
	  
	  
  // Both file names may contain variables, which are substituted before use.
  String inputFileName = environmentSubstitute(meta.getInputFilename());
  String outputFileName = environmentSubstitute(meta.getOutputFilename());
  int outputType = meta.getOutputProcessorType();
  
  String compiledReportPath = getCompiledReportPath(inputFileName);
  // getCompiledReportPath has already checked that a non-".jasper" source exists; a failed compile
  // ends the report here with an exception.
  if (!didReportCompile(inputFileName, compiledReportPath)) throw new KettleException(Messages.getString("JasperReportingOutput.Error.ReportNotCompiled", inputFileName));
  
  Map<String, Object> reportParameters = new HashMap<String, Object>();
  // Names and values are paired by index. A value that parses as a Long is passed as a Long, e.g.
  // "42" becomes 42L, while "abc" or "1.5" fail the parse and stay strings.
  for(int parameterIndex = 0; parameterIndex < meta.getParameterNames().length; parameterIndex++){
    String parameterValue = getTransMeta().environmentSubstitute(meta.getParameterValues()[parameterIndex]);
	try{
	      reportParameters.put(meta.getParameterNames()[parameterIndex], Long.valueOf(parameterValue));
	}catch (Exception e) {
	      reportParameters.put(meta.getParameterNames()[parameterIndex], parameterValue);
	    }
	
   }
  
  //使用JRDataSource,数据来源于输入步骤中的行数据
  
  OutputStream outStream = new FileOutputStream(new File(outputFileName));
  
  // exportReport catches its own exceptions and returns false, so the stream is closed here on
  // both outcomes before a failure is raised.
  boolean exported = exportReport(compiledReportPath, reportParameters, outputType, outStream, dataSource);
  outStream.close();
  if (!exported) throw new KettleException(Messages.getString("JasperReportingOutput.Error.ReportNotExported", outputFileName));
}

/**
 * A path ending in "jasper" is returned unchanged. Any other path must exist and yields its
 * directory plus the base name plus ".jasper", e.g. "/r/sales.jrxml" gives "/r/sales.jasper".
 */
private String getCompiledReportPath(String reportName) throws KettleException{
  File f = new File(reportName);
    
  String fileName = f.getName();
  int suffixIndex = fileName.lastIndexOf(".");
  // Requiring suffixIndex > 0 keeps a name whose only dot is its first character, such as
  // ".jrxml", whole.
  if (suffixIndex > 0) fileName = fileName.substring(0, suffixIndex);
  
  if (reportName.endsWith("jasper")){
    return reportName;
  }else{
    if(!f.exists()) throw new KettleException(Messages.getString("JasperReportingOutput.Error.ReportDefinitionMissing", reportName));
    // The parent of the absolute path is used, so a bare name like "sales.jrxml" still gets a
    // directory.
    String dir = f.getAbsoluteFile().getParent();
    if (!dir.endsWith(File.separator)) dir += File.separator;
       return dir + fileName + ".jasper"; 
    }
}


/**
 * Any exception is printed and reported as false.
 */
private boolean exportReport(String reportFileName, Map reportParameters, int formatType,
    OutputStream anOutputStream, JRDataSource dataSource) {

    try {
    List<JasperPrint> prints = new ArrayList<JasperPrint>();
    // Filling pulls rows through the data source's next and getFieldValue calls.
    JasperPrint jp = JasperFillManager.fillReport(reportFileName, reportParameters, dataSource);
      
    
    prints.add(jp);
    
    String name = new File(reportFileName).getName();
    int suffixIndex = name.lastIndexOf(".");
    // The base name without its extension, e.g. "sales" for "sales.jasper", names the HTML images
    // folder.
    if (suffixIndex > 0) name = name.substring(0, suffixIndex);
    JRExporter exporter = getExporter(formatType, name);
    
    //逆向输出报表
    List<JasperPrint> reverseList = new ArrayList<JasperPrint>();
    // prints holds exactly one report here, so the reversed list has the same single entry.
    for(int index = prints.size()-1; index >=0; index--){
      reverseList.add(prints.get(index)); 
    }
      // An output type with no case leaves exporter null, so this call throws and the catch below
      // returns false.
      exporter.setParameter(JRExporterParameter.JASPER_PRINT_LIST, reverseList);
      exporter.setParameter(JRExporterParameter.OUTPUT_STREAM, anOutputStream);
      
      exporter.exportReport();
      anOutputStream.flush();
      
      return true;
    }catch(JRException e){
      e.printStackTrace();
      return false;
    }catch(Exception e){
      e.printStackTrace();
      return false;
    }
  }


private JRExporter getExporter(int outputType, String fileName){
  JRExporter exporter = null;
  
  // Types 1 to 7 select an exporter; any other value returns null.
  switch (outputType) {
  
  case 1: // PDF
    exporter = new JRPdfExporter(); 
    break;
  case 2: // HTML
    exporter = new JRHtmlExporter();
    exporter.setParameter(JRHtmlExporterParameter.IS_USING_IMAGES_TO_ALIGN, new Boolean(false));
    exporter.setParameter(JRHtmlExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, new Boolean(true));
    // The images folder is placed beside the output file from the step settings, which is read
    // through the meta field set in processRow.
    String parentDir = new File(environmentSubstitute(meta.getOutputFilename())).getAbsoluteFile().getParent();
    // A root directory already ends with the separator, so nothing is added.
    if(!parentDir.endsWith(File.separator)) parentDir += File.separator;
    
    // Each report gets its own images folder beside the output file, e.g. report "sales" writes to
    // "sales/" there and the HTML refers to it by that relative path.
    String dir = parentDir + fileName + File.separator;
    File imagesDir =  new File(dir);
    imagesDir.mkdirs();
    exporter.setParameter(JRHtmlExporterParameter.IMAGES_DIR, imagesDir);
    exporter.setParameter(JRHtmlExporterParameter.IMAGES_URI, fileName + "/");
    exporter.setParameter(JRHtmlExporterParameter.IS_OUTPUT_IMAGES_TO_DIR, new Boolean(true));
    
    break;
  case 3: // Excel
    exporter = new JRXlsExporter();
    // Excel output detects cell types, removes empty space between rows, uses a white background
    // and puts all pages on one sheet.
    exporter.setParameter(JRXlsExporterParameter.IS_DETECT_CELL_TYPE, new Boolean(true));
    exporter.setParameter(JRXlsExporterParameter.IS_REMOVE_EMPTY_SPACE_BETWEEN_ROWS, new Boolean(true));
    exporter.setParameter(JRXlsExporterParameter.IS_WHITE_PAGE_BACKGROUND, new Boolean(true));
    exporter.setParameter(JRXlsExporterParameter.IS_ONE_PAGE_PER_SHEET, Boolean.FALSE);
    break;
  case 4: // XML
    exporter = new JRXmlExporter();
    break;
  case 5: // CSV
    exporter = new JRCsvExporter();
    break;
  case 6: // text
    exporter = new JRTextExporter();
    exporter.setParameter(JRTextExporterParameter.PAGE_HEIGHT, new Integer("120"));
    exporter.setParameter(JRTextExporterParameter.PAGE_WIDTH, new Integer("120"));
    break;
  case 7: // RTF
    exporter = new JRRtfExporter();
    break;
  }
  return exporter;
}



private boolean didReportCompile(String xmlFileName, String compiledFileName){
  
  boolean success = true;
  File compiledFile = new File(compiledFileName);
  File xmlFile = new File(xmlFileName); 

  // Recompiles when no compiled file exists or the source is newer. For a ".jasper" input, both
  // paths name the same file, so the times match and nothing is compiled.
  if ((!compiledFile.exists()) || (xmlFile.lastModified() > compiledFile.lastModified())){
    // The compiler class is set as a JVM-wide system property before compiling.
    System.setProperty("jasper.reports.compiler.class", "net.sf.jasperreports.engine.design.JRJdtCompiler");
    try {
      JasperCompileManager.compileReportToFile(xmlFileName, compiledFileName);
    }catch (JRException e){
      // A compile failure is printed and reported as false, not thrown.
      e.printStackTrace();
      success = false;
    }
  }
  return success;
}
  @Override
  public boolean init(StepMetaInterface smi, StepDataInterface sdi) {
    meta = (JasperReportingOutputMeta) smi;
      data = (JasperReportingOutputData) sdi;
        
      // The row buffer is created only after the base init succeeds, and processRow relies on it
      // existing.
      if (super.init(smi, sdi)) {
        data.rows = new ArrayList<Object[]>();
          return true;
      }
      return false;
  }

  public void run() {
      // Loops until processRow signals end of input or the step is stopped; any exception is
      // logged and stops the transformation.
      try {
          logBasic(Messages.getString("JasperReportingOutput.Log.StartingToRun")); //$NON-NLS-1$

          while (processRow(meta, data) && !isStopped());
      } catch (Exception e) {
          logError(Messages.getString("JasperReportingOutput.Log.UnexpectedError") + " : " + e.toString()); //$NON-NLS-1$ //$NON-NLS-2$
          logError(Const.getStackTracker(e));
          setErrors(1);
          stopAll();
      } finally {
          // Disposal, stop marking and the summary run whether the loop ended normally or by an
          // exception.
          dispose(meta, data);
          markStop();
          logSummary();
      }
  }
}
