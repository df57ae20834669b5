/*
 * Builds the worst-node landmarker: a decision stump trained only on the attribute whose gain
 * ratio is lowest. The constructor scores every attribute, masks the example set down to the
 * lowest scorer, normalizes that view and passes it with the stump learner to the inherited
 * learning step.
 */
package de.dfki.madm.mlwizard.landmarking;

import com.rapidminer.example.Attribute;
import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.set.AttributeSelectionExampleSet;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.tree.DecisionStumpLearner;
import com.rapidminer.operator.learner.tree.NumericalSplitter;
import com.rapidminer.operator.learner.tree.criterions.GainRatioCriterion;
import com.rapidminer.tools.OperatorService;

import java.util.Map;

/**
 * Implements the 'Worst Node' landmarker: a decision stump learned on the
 * attribute with the lowest gain ratio.
 *
 */
public class WorstNodeLm extends AbstractLandmarker {

  public WorstNodeLm(ExampleSet exampleSet, Map<String, String> parameters)
      throws OperatorCreationException, OperatorException {
    this.name = LandmarkingParameters.PARAMETER_WORST_NODE_LM;
    DecisionStumpLearner learner = OperatorService
        .createOperator(DecisionStumpLearner.class);
    AttributeSelectionExampleSet attributeSelectionExampleSet = getAttributeSelectionExampleset(
        exampleSet);
    exampleSet = normalizeExampleSet(attributeSelectionExampleSet, parameters);
    learnExampleSet(exampleSet, learner, parameters);
  }

  /**
   * The mask positions follow the same attribute iteration order that selectAttribute counts in,
   * so the returned index lines up with the right slot.
   */
  private AttributeSelectionExampleSet getAttributeSelectionExampleset(ExampleSet exampleSet) {
    boolean[] selectedAttributes = new boolean[exampleSet.getAttributes().size()];
    int selectedAttributeIndex = selectAttribute(exampleSet);
    selectedAttributes[selectedAttributeIndex] = true;
    return new AttributeSelectionExampleSet(exampleSet, selectedAttributes);
  }

  /**
   * Scans attributes in order and returns the position of the smallest gain ratio; the strict
   * comparison keeps the earlier attribute on ties, so ratios 0.3, 0.1, 0.1 give index 1.
   */
  private int selectAttribute(ExampleSet exampleSet) {
    int selectedIndex = 0;
    GainRatioCriterion gainRatioCriterion = new GainRatioCriterion();
    int position = 0;
    double minimalGainSofar = 0;
    for (Attribute attribute : exampleSet.getAttributes()) {
      double gainRatio = 0;
      if (attribute.isNominal()) {
        gainRatio = gainRatioCriterion.getNominalBenefit(exampleSet, attribute);
      } else {
        // Numerical attributes are scored at their best split point found by a NumericalSplitter
        // using the same criterion; if that throws, the trace is printed and the attribute
        // competes with a gain ratio of 0.
        try {
          gainRatio = gainRatioCriterion.getNumericalBenefit(exampleSet, attribute,
              new NumericalSplitter(gainRatioCriterion).getBestSplit(exampleSet, attribute));
        } catch (OperatorException e) {
          e.printStackTrace();
        }
      }
      // The first attribute seeds the minimum whatever its value, so an all-positive set of ratios
      // is compared correctly rather than against the initial 0.
      if (position == 0) {
    	  minimalGainSofar = gainRatio;
      } else if (gainRatio < minimalGainSofar) {
    	  minimalGainSofar = gainRatio;
          selectedIndex = position;
        }
      position++;
    }
    return selectedIndex;
  }

}
