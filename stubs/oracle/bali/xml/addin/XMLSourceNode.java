// Stand-in for the IDE: an XML file node, read into a DOM and written back on save.
package oracle.bali.xml.addin;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import oracle.bali.xml.model.XmlModel;
import oracle.ide.model.Node;
import oracle.ide.net.URLFileSystem;

public class XMLSourceNode extends Node {
  private XmlModel model;

  /** The project is the one the file belongs to; it does not change how the file is read. */
  public XmlModel getModel(Node project) throws IOException {
    try {
      model = new XmlModel(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file()));
      return model;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  public void save() throws IOException {
    try {
      TransformerFactory.newInstance().newTransformer().transform(
          new DOMSource(model.getDocument()), new StreamResult(file()));
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  private File file() {
    return new File(URLFileSystem.getPlatformPathName(getURL()));
  }
}
