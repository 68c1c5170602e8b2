/*
 * Runs the step end to end on the example report copied into a temporary folder. Each run builds
 * settings XML, loads it into the meta, feeds the rows through a new Trans, then calls init and
 * run and returns the error count. The report copy, the output path and the Trans of the latest
 * run are shared fields, so the assertions after a run read that run's rows, files and stop flag.
 * A system property set before each test is substituted into the Year parameter.
 */
package com.selnotor.jasperreport.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.pentaho.di.core.row.RowMeta;
import org.pentaho.di.core.row.ValueMeta;
import org.pentaho.di.core.row.ValueMetaInterface;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.xml.sax.InputSource;

/** Runs the step as the host does, on the example's report copied into a temporary folder. */
public class JasperReportingOutputTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  private File report;
  private File output;
  private Trans trans;

  /**
   * Widgets and more is longer than the name field's length of 8, so the CSV shows it cut to
   * Widgets with a trailing space. 43200000 ms is noon UTC on 1970-01-01, so the date prints as
   * 1970-01-01 in any time zone less than twelve hours ahead of UTC.
   */
  private final List<Object[]> rows = Arrays.asList(
      new Object[] {"Widgets and more", 12.5, new java.util.Date(43200000L), true, 3L, new BigDecimal("37.50")},
      new Object[] {"Gadget", 7.25, new java.util.Date(43200000L), false, null, new BigDecimal("1.25")},
      new Object[] {null, null, null, null, null, null});

  @Before
  public void copyReport() throws Exception {
    report = new File(folder.getRoot(), "report.jrxml");
    Files.copy(new File("example/report.jrxml").toPath(), report.toPath());
    output = new File(folder.getRoot(), "out");
    // The Year parameter is ${test.year}, so it becomes 2031, and the CSV then starts with the
    // title 4.2 followed by 2031.
    System.setProperty("test.year", "2031");
  }

  /** Loads the settings, makes the data and the step, and runs it over the rows; returns the errors. */
  private long run(String inputFile, int outputType, String addToResult, List<Object[]> inputRows) throws Exception {
    String xml = "<step><name>report</name><inputfile>" + inputFile + "</inputfile><outputfile>" + output + "</outputfile>"
        + "<outputtype>" + outputType + "</outputtype><add_to_result>" + addToResult + "</add_to_result><parameters>"
        + "<parameter><name>Title</name><value>4.2</value></parameter>"
        + "<parameter><name>Year</name><value>${test.year}</value></parameter></parameters></step>";
    JasperReportingOutputMeta meta = new JasperReportingOutputMeta();
    meta.loadXML(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement());

    RowMeta rowMeta = new RowMeta();
    rowMeta.addValueMeta(new ValueMeta("name", ValueMetaInterface.TYPE_STRING, 8));
    rowMeta.addValueMeta(new ValueMeta("amount", ValueMetaInterface.TYPE_NUMBER, -1));
    rowMeta.addValueMeta(new ValueMeta("day", ValueMetaInterface.TYPE_DATE, -1));
    rowMeta.addValueMeta(new ValueMeta("paid", ValueMetaInterface.TYPE_BOOLEAN, -1));
    rowMeta.addValueMeta(new ValueMeta("quantity", ValueMetaInterface.TYPE_INTEGER, -1));
    rowMeta.addValueMeta(new ValueMeta("total", ValueMetaInterface.TYPE_BIGNUMBER, -1));
    // A new Trans for every run, so the trans field always holds the latest run's output rows,
    // result files and stop flag.
    trans = new Trans(rowMeta, inputRows);
    StepDataInterface data = meta.getStepData();
    StepInterface step = meta.getStep(new StepMeta("report"), data, 0, new TransMeta("test"), trans);
    // init must succeed even when the report file is missing. That failure surfaces only as the
    // error count that run leaves.
    assertTrue(step.init(meta, data));
    step.run();
    return step.getErrors();
  }

  @Test
  public void passesRowsOnAndWritesTheirValuesAndParametersToCsv() throws Exception {
    assertEquals(0, run(report.getPath(), 5, "N", rows));
    // Arrays are compared by identity inside List.equals, so the step has to hand on the very same
    // row arrays it received.
    assertEquals(rows, trans.getOutputRows());
    String csv = new String(Files.readAllBytes(output.toPath()));
    assertTrue(csv, csv.startsWith("4.2 2031,"));
    assertTrue(csv, csv.contains("Widgets ,12.5,1970-01-01,true,3,37.5"));
    // The null quantity prints as 0, matching how the data source reads a null Integer.
    assertTrue(csv, csv.contains("Gadget,7.25,1970-01-01,false,0,1.25"));
    assertTrue(trans.getResultFiles().isEmpty());
  }

  @Test
  public void addsTheOutputFileToTheResultEvenWhenNoRowsCame() throws Exception {
    // Type 1 with an empty input: the output path is still added to the result, although no file
    // gets written.
    assertEquals(0, run(report.getPath(), 1, "Y", Collections.<Object[]>emptyList()));
    assertEquals(1, trans.getResultFiles().size());
    assertTrue(trans.getResultFiles().get(0).toString().startsWith(output.getPath()));
    assertFalse(output.exists());
  }

  @Test
  public void missingOrUnexportableReportIsAnErrorAndStopsTheTransformation() throws Exception {
    assertEquals(1, run(new File(folder.getRoot(), "missing.jrxml").getPath(), 1, "Y", rows));
    assertTrue(trans.isStopped());
    assertFalse(output.exists());
    // Output type 8 lies outside 1 to 7, and it too ends in one error and a stopped
    // transformation; isStopped here reads the second run's new Trans.
    assertEquals(1, run(report.getPath(), 8, "N", rows));
    assertTrue(trans.isStopped());
  }

  @Test
  public void everyOutputTypeWritesAFile() throws Exception {
    for (int outputType = 1; outputType <= 7; outputType++) {
      // The delete makes the length check reflect only this type's run.
      output.delete();
      assertEquals(0, run(report.getPath(), outputType, "N", rows));
      assertTrue("type " + outputType, output.length() > 0);
    }
    // After the seven types, a folder named report must also exist in the temporary folder.
    assertTrue(new File(folder.getRoot(), "report").isDirectory());
  }

  @Test
  public void compilesBesideTheDefinitionOnlyWhenMissingOrOlder() throws Exception {
    // The definition is compiled to report.jasper next to the .jrxml file.
    File compiled = new File(folder.getRoot(), "report.jasper");
    run(report.getPath(), 5, "N", rows);
    assertTrue(compiled.exists());

    report.setLastModified(1000000000000L);
    // The compiled file is newer than the definition, so the next run must reuse it and leave its
    // timestamp alone.
    compiled.setLastModified(1100000000000L);
    run(report.getPath(), 5, "N", rows);
    assertEquals(1100000000000L, compiled.lastModified());

    // Now the definition is newer, so the run recompiles and the compiled file's timestamp moves
    // to the present.
    report.setLastModified(1200000000000L);
    run(report.getPath(), 5, "N", rows);
    assertTrue(compiled.lastModified() > 1200000000000L);

    // A definition that cannot compile and is newer than the compiled file forces a compile, which
    // fails and counts one error.
    Files.write(report.toPath(), "x".getBytes());
    report.setLastModified(compiled.lastModified() + 1000);
    assertEquals(1, run(report.getPath(), 5, "N", rows));

    report.delete();
    output.delete();
    // With the definition deleted, pointing the step straight at the .jasper file still fills and
    // exports the report.
    assertEquals(0, run(compiled.getPath(), 5, "N", rows));
    assertTrue(output.length() > 0);
  }
}
