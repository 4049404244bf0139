// Stand-in for the IDE: the XML model of a source file.
package oracle.bali.xml.model;

import org.w3c.dom.Document;

public class XmlModel extends AbstractModel {
  public XmlModel(Document document) {
    super(document);
  }
}
