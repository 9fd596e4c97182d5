// Shows the object list of a node type in the lower left frame and marks its link as current.
function $n(type) {
  parent.ObjectListFrame.location.href = type + "/index.html";
  var links = document.getElementsByTagName("a");
  for (var i = 0; i < links.length; i++) {
    links[i].className = (links[i].id == type) ? "current" : "";
  }
}

// Hides the tag elements inside the element id whose text does not contain the value.
function $d_Find(id, value, tag) {
  var items = document.getElementById(id).getElementsByTagName(tag);
  var v = value.toLowerCase();
  for (var i = 0; i < items.length; i++) {
    var text = items[i].textContent || items[i].innerText;
    items[i].style.display = text.toLowerCase().indexOf(v) >= 0 ? "" : "none";
  }
}
