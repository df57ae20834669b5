/*
 * Builds the randomly-chosen-node landmarker: a decision stump trained on a view of the data that
 * keeps one attribute picked at random. The constructor first narrows the attributes, then
 * normalizes that narrowed view and hands it, with the stump learner, to the inherited learning
 * step.
 */
package de.dfki.madm.mlwizard.landmarking;

import com.rapidminer.example.ExampleSet;
import com.rapidminer.example.set.AttributeSelectionExampleSet;
import com.rapidminer.operator.OperatorCreationException;
import com.rapidminer.operator.OperatorException;
import com.rapidminer.operator.learner.tree.DecisionStumpLearner;
import com.rapidminer.tools.OperatorService;

import java.util.Map;

/**
 * Implements the 'Randomly Chosen Node' landmarker: a decision stump
 * learned on a single, randomly selected attribute.
 *
 */
public class RandomlyChosenNodeLm extends AbstractLandmarker {

  public RandomlyChosenNodeLm(ExampleSet exampleSet, Map<String, String> parameters)
      throws OperatorException, OperatorCreationException {
    this.name = LandmarkingParameters.PARAMETER_RANDOMLY_CHOSEN_NODE_LM;
    DecisionStumpLearner learner = OperatorService
        .createOperator(DecisionStumpLearner.class);
    AttributeSelectionExampleSet attributeSelectionExampleSet = getAttributeSelectionExampleset(
        exampleSet);
    exampleSet = normalizeExampleSet(attributeSelectionExampleSet, parameters);
    learnExampleSet(exampleSet, learner, parameters);
  }

  /**
   * Sets exactly one slot of a mask sized to the attribute count, so the returned view exposes
   * just that attribute.
   */
  private AttributeSelectionExampleSet getAttributeSelectionExampleset(ExampleSet exampleSet) {
    int numberOfAttributes = exampleSet.getAttributes().size();
    boolean[] selectedAttributes = new boolean[numberOfAttributes];
    // Math.random() lies in [0,1), so scaling by maximum+1 and truncating gives every index from 0
    // to maximum with equal chance; with 5 attributes the maximum is 4 and the pick is one of
    // 0..4. The ternary keeps the maximum at 0 rather than -1 when there are no attributes.
    int randomSelection = selectNumberRandomly(numberOfAttributes - (numberOfAttributes == 0 ? 0 : 1));
    selectedAttributes[randomSelection] = true;
    return new AttributeSelectionExampleSet(exampleSet, selectedAttributes);
  }

  // returns a random number between 0 and maximum, both inclusive
  private int selectNumberRandomly(int maximum) {
    return (int) (Math.random() * (maximum + 1));
  }

}
