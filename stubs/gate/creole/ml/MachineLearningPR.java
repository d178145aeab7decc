/*
 * Stand-in for GATE's old Machine Learning plug-in, which no package registry serves. It reads the
 * ML-CONFIG file that this project writes, turns each instance annotation of the document into a
 * Weka instance, and hands learning and classification to the engine the config names.
 * Written from this project's callers.
 */
package gate.creole.ml;

import gate.Annotation;
import gate.FeatureMap;
import gate.Factory;
import gate.Resource;
import gate.Utils;
import gate.creole.AbstractLanguageAnalyser;
import gate.creole.ExecutionException;
import gate.creole.ResourceInstantiationException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import weka.core.Attribute;
import weka.core.FastVector;
import weka.core.Instance;
import weka.core.Instances;

public class MachineLearningPR extends AbstractLanguageAnalyser {

  private URL configFileURL;
  private Boolean training = Boolean.TRUE;
  private MLEngine engine;

  /** Annotation set of the instances and of the predictions (null: the default set). */
  private String inputASName;

  /** Annotation type of the instances. */
  private String instanceType;

  /** Feature read for each attribute of the dataset, the class feature last. */
  private List features = new ArrayList();

  /** Attributes of the dataset, the class last. */
  private Instances header;

  public void setConfigFileURL(URL configFileURL) {
    this.configFileURL = configFileURL;
  }

  public void setInputASName(String inputASName) {
    this.inputASName = inputASName;
  }

  public void setTraining(Boolean training) {
    this.training = training;
  }

  public MLEngine getEngine() {
    return engine;
  }

  /** Reads the config: the instance type, the attributes and the engine. */
  public Resource init() throws ResourceInstantiationException {
    try {
      InputStream in = configFileURL.openStream();
      Element config = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
        .getDocumentElement();
      in.close();
      instanceType = text(config, "INSTANCE-TYPE");
      FastVector attributes = new FastVector();
      Attribute classAttribute = null;
      String classFeature = null;
      NodeList list = config.getElementsByTagName("ATTRIBUTE");
      for(int i = 0; i < list.getLength(); i++) {
        Element element = (Element)list.item(i);
        Attribute attribute;
        // nominal where VALUES are listed, numeric otherwise
        if(element.getElementsByTagName("VALUES").getLength() > 0) {
          NodeList values = element.getElementsByTagName("VALUE");
          FastVector nominal = new FastVector();
          for(int j = 0; j < values.getLength(); j++)
            nominal.addElement(values.item(j).getTextContent());
          attribute = new Attribute(text(element, "NAME"), nominal);
        } else {
          attribute = new Attribute(text(element, "NAME"));
        }
        if(element.getElementsByTagName("CLASS").getLength() > 0) {
          classAttribute = attribute;
          classFeature = text(element, "FEATURE");
        } else {
          attributes.addElement(attribute);
          features.add(text(element, "FEATURE"));
        }
      }
      attributes.addElement(classAttribute);
      features.add(classFeature);
      header = new Instances(instanceType, attributes, 0);
      header.setClassIndex(attributes.size() - 1);
      Element classifier = (Element)config.getElementsByTagName("CLASSIFIER").item(0);
      engine = (MLEngine)Class.forName(text(config, "WRAPPER")).newInstance();
      engine.init(header, classifier.getTextContent().trim(), classifier.getAttribute("OPTIONS"));
    } catch(Exception e) {
      throw new ResourceInstantiationException(e);
    }
    return this;
  }

  /**
   * In training mode each instance annotation, in document order, adds one instance. In
   * application mode each one is classified, and the prediction is added over its span as an
   * annotation of the same type whose only feature is the class feature.
   */
  public void execute() throws ExecutionException {
    String classFeature = (String)features.get(features.size() - 1);
    Iterator annotations = Utils.inDocumentOrder(document.getAnnotations(inputASName).get(instanceType)).iterator();
    while(annotations.hasNext()) {
      Annotation annotation = (Annotation)annotations.next();
      // all values start missing: an absent feature or a value outside VALUES stays missing
      Instance instance = new Instance(header.numAttributes());
      instance.setDataset(header);
      for(int i = 0; i < features.size(); i++) {
        Object value = annotation.getFeatures().get(features.get(i));
        if(value == null) continue;
        if(header.attribute(i).isNominal()) {
          int index = header.attribute(i).indexOfValue(value.toString());
          if(index >= 0) instance.setValue(i, index);
        } else {
          try {
            instance.setValue(i, Double.parseDouble(value.toString()));
          } catch(NumberFormatException e) {
            // not a number: missing
          }
        }
      }
      if(training.booleanValue()) {
        engine.addTrainingInstance(instance);
      } else {
        instance.setClassMissing();
        FeatureMap prediction = Factory.newFeatureMap();
        try {
          prediction.put(classFeature,
            header.classAttribute().value((int)engine.classifyInstance(instance)));
        } catch(Exception e) {
          throw new ExecutionException(e);
        }
        document.getAnnotations(inputASName).add(annotation.getStartNode(), annotation.getEndNode(),
          instanceType, prediction);
      }
    }
  }

  private static String text(Element parent, String tag) {
    return parent.getElementsByTagName(tag).item(0).getTextContent().trim();
  }
}
