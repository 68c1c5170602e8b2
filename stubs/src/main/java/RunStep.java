// Stands in for the Kettle 3 host: creates the step plug-in that plugin.xml names, loads its
// settings, runs it once over the rows of a CSV file and prints what came out.
// Usage: RunStep PLUGIN_XML STEP_XML ROWS_CSV
// ROWS_CSV: a header of name:Type or name:Type:length (Type one of Number, String, Date, Boolean,
// Integer, BigNumber), then one row a line; dates as yyyy-MM-dd; an empty cell is null.

import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.pentaho.di.core.ResultFile;
import org.pentaho.di.core.row.RowMeta;
import org.pentaho.di.core.row.ValueMeta;
import org.pentaho.di.core.row.ValueMetaInterface;
import org.pentaho.di.core.xml.XMLHandler;
import org.pentaho.di.trans.Trans;
import org.pentaho.di.trans.TransMeta;
import org.pentaho.di.trans.step.StepDataInterface;
import org.pentaho.di.trans.step.StepInterface;
import org.pentaho.di.trans.step.StepMeta;
import org.pentaho.di.trans.step.StepMetaInterface;
import org.w3c.dom.Element;

public class RunStep {
  private static final List<String> TYPES = Arrays.asList("Number", "String", "Date", "Boolean", "Integer", "BigNumber");

  public static void main(String[] args) throws Exception {
    DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
    String className = builder.parse(new File(args[0])).getDocumentElement().getAttribute("classname");
    StepMetaInterface meta = (StepMetaInterface) Class.forName(className).getDeclaredConstructor().newInstance();
    Element stepNode = (Element) builder.parse(new File(args[1])).getElementsByTagName("step").item(0);
    meta.loadXML(stepNode);

    List<String> lines = Files.readAllLines(new File(args[2]).toPath());
    String[] header = lines.get(0).split(",");
    int[] types = new int[header.length];
    RowMeta rowMeta = new RowMeta();
    for (int index = 0; index < header.length; index++) {
      String[] parts = header[index].trim().split(":");
      types[index] = TYPES.indexOf(parts[1]) + 1;
      rowMeta.addValueMeta(new ValueMeta(parts[0], types[index], parts.length > 2 ? Integer.parseInt(parts[2]) : -1));
    }
    List<Object[]> rows = new ArrayList<Object[]>();
    for (String line : lines.subList(1, lines.size())) {
      if (line.trim().isEmpty()) continue;
      String[] cells = line.split(",", -1);
      Object[] row = new Object[header.length];
      for (int index = 0; index < header.length; index++) row[index] = parse(types[index], cells[index].trim());
      rows.add(row);
    }

    Trans trans = new Trans(rowMeta, rows);
    StepDataInterface data = meta.getStepData();
    // Only one copy, number 0, is made, and it runs in the calling thread. Kettle can start
    // several copies of a step, each in its own thread.
    StepInterface step = meta.getStep(new StepMeta(XMLHandler.getTagValue(stepNode, "name")), data, 0, new TransMeta(new File(args[1]).getName()), trans);
    if (step.init(meta, data)) step.run();

    for (Object[] row : trans.getOutputRows()) System.out.println("Row: " + Arrays.toString(row));
    for (ResultFile resultFile : trans.getResultFiles()) System.out.println("Result file: " + resultFile);
    System.out.println("Errors: " + step.getErrors());
    System.exit(step.getErrors() > 0 ? 1 : 0);
  }

  private static Object parse(int type, String cell) throws Exception {
    if (cell.isEmpty()) return null;
    switch (type) {
    case ValueMetaInterface.TYPE_NUMBER: return Double.valueOf(cell);
    case ValueMetaInterface.TYPE_DATE: return new SimpleDateFormat("yyyy-MM-dd").parse(cell);
    case ValueMetaInterface.TYPE_BOOLEAN: return Boolean.valueOf(cell);
    case ValueMetaInterface.TYPE_INTEGER: return Long.valueOf(cell);
    case ValueMetaInterface.TYPE_BIGNUMBER: return new BigDecimal(cell);
    default: return cell;
    }
  }
}
